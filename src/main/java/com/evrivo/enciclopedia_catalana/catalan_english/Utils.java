package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrivo.guard.Helper;

public class Utils {
    
    /**
    * Removes every combining acute accent (U+0301) from the string.
    *
    * @param str a String that may contain combining accents
    * @return the string without combining acute accents
    *
    */
   public static String stripAccents(String str){
        StringBuffer strBuf = new StringBuffer();
        for (int i=0;i<str.length();i++){
            // 769 is U+0301, the combining acute accent. str must not be null.
            if (str.charAt(i)!=769)
                strBuf.append(str.charAt(i));
        }
        return strBuf.toString();
    }
   
    /**
     * Handles result codes from different activities (i.e. results of requests with different codes)
     * 351 (activation by Serial number)
     * 251 (activation by Demo Serial number)
     * 151 (shows the dialog)
     *
     * @param activity Desired activity
     * @param requestCode Code of Request that addressed to specific Activity
     * @param data data returned by Activity in the result of particular request
     *
     */
    public static void handleActivityResult(Activity activity, int requestCode, Intent data) {
        // 351 is activation by serial number and 251 by demo serial. Both save the serial on
        // success, and only 251 also stores the activation time and shows the trial message.
        if (requestCode == 351 || requestCode == 251) {
            Launcher launcher = ((EvriVoApplication) activity.getApplication())
                    .getLauncherFor(activity);
            String sn = data.getStringExtra("sn");
            int mode = data.getIntExtra("type", 0);
            StartThread startThread = launcher.getStartThread();
            // Nothing is recorded unless the start thread exists and the dictionary for the
            // returned mode accepts the serial.
            if (startThread != null && startThread.getDictionary(mode).registerSerialNumber(sn, "A1")) {
                ClientState.setRegistered(true);
                RegistrationService.getInstance(Start.getPrefs(activity)).save();
                if (requestCode == 251) {
                    Helper.saveActivationTime(activity, System.currentTimeMillis());
                    Utils.showMessageWithIcon(activity,
                            activity.getString(R.string.demo_activated),
                            R.drawable.free_trial);
                }
                Helper.saveSerialNumber(activity, sn);
                if(activity instanceof IRegisterSucces) {
                    ((IRegisterSucces)activity).onRegisterSuccess();
                }
            }
        } else if(requestCode == 151) {
            // When the result carries ui=false, WindowRegister is reset before the dialog is
            // shown.
            if (!data.getBooleanExtra("ui", true)) {
                WindowRegister.reset();
            }
            DialogUtils.showDialogFor(activity);
        }
    }
    
    /**
     * Request type 101 opens a known item. The item also becomes the current item in ClientState
     * before the activity starts.
     */
    public static void openWordItem(Activity activity, WordItem item) {
        Intent wordIntent = new Intent(activity, TranslateActivity.class);
        wordIntent.putExtra("type", 101);
        wordIntent.putExtra("item", item);
        wordIntent.putExtra("fuzzy", (activity instanceof FuzzySearch));
        ClientState.setCurrentItem(item);
        wordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivityForResult(wordIntent, 201);
    }  

    /**
     * Request type 100 looks up by word and dictionary; wordId -1 means no word id is known yet.
     * Both openers use request code 201.
     */
    public static void openWordLookup(Activity activity, String word, int lookupId) {
        Intent wordLookupIntent = new Intent(activity, TranslateActivity.class);
        wordLookupIntent.putExtra("type", 100);
        wordLookupIntent.putExtra("word", word);
        wordLookupIntent.putExtra("dictId", lookupId);
        wordLookupIntent.putExtra("wordId", -1);
        wordLookupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivityForResult(wordLookupIntent, 201);
    }
    
    private static void showToast(Context context, View layout) {
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        
    }

    /**
     * Called to show message to user, must be called from main thread
     *
     * @param mContext The activity associated with main thread
     * @param message Message to be shown
     */
    public static void showMessage(Context mContext, String message) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root ignores the layout params of the root element in toast_lay.
        View layout = inflater.inflate(R.layout.toast_lay, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        showToast(mContext, layout);
    }

    /**
     * Called to show message with icon to user, must be called from main thread
     *
     * @param context The activity associated with main thread
     * @param message Message to be shown
     * @param iconId Resource id of icon to be shown
     */
    public static void showMessageWithIcon(Context context, String message, int iconId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_lay, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        ImageView icon = (ImageView) layout.findViewById(R.id.logo);
        icon.setImageResource(iconId);
        showToast(context, layout);
    }
    
    /**
     * Tells whether neither restricted activation flag is set
     *
     * @param context context to read the flags from
     */
    public static boolean isUnrestricted(Context context) {
        return !getBooleanResource(context, R.string.restricted_activation) && !getBooleanResource(context, R.string.restricted_activation_old);
    }

    /**
     * Gets boolean resource according to resource id
     *
     * @param context context to read the resource from
     * @param id resource id
     */
    public static boolean getBooleanResource(Context context, int id) {
        // parseBoolean gives true only for "true", ignoring case. Any other resource text counts
        // as false.
        return Boolean.parseBoolean(context.getString(id));
    }

    /**
     * Gets default language for this version of application
     *
     * @param def default language may be overriden in case of outher publisher
     */
    public static int getLanguageForPublisher(Context context, int def) {
        // Only the listed publishers override def. A Berlitz base id outside the two lists keeps
        // def.
        int defaultLangId = def;
        // publisher static lang override
        String condition = context.getString(R.string.opt_condition);
        if (condition.equals("Mondadori"))
            defaultLangId = Language.Italian.getCode();
        else if (condition.equals("Berlitz")) {
            String baseId = context.getString(R.string.optbase1);
            if (baseId.equals("0332") || baseId.equals("0336") || baseId.equals("0330") || baseId.equals("0334"))
                defaultLangId = Language.Spanish.getCode();
            else if (baseId.equals("032C") || baseId.equals("032E") || baseId.equals("0338") || baseId.equals("02E7"))
                defaultLangId = Language.French.getCode();
        }
        else if (condition.equals("Langenscheidt"))
            defaultLangId = Language.German.getCode();

        return defaultLangId;
    }
    
    /**
     * Loaded from assets on the first call and reused afterwards. Later calls ignore their
     * context.
     */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return typeface;
    }
    
    private static Typeface typeface;
}
