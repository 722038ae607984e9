/*
 * Main screen of a dictionary app: it starts dictionary loading in a background StartupCheckTask,
 * builds the word list once loading is done, and turns list events and searches into numbered
 * messages for startHandler. The state it shares sits in ClientState statics, in the launcher's
 * current dictionary and in the static current reference, which static helpers use to reach the
 * activity. Typed text goes through scheduleSearch, which merges fast keystrokes into one delayed
 * search. Results from child activities (load base, voice input, keyboard offer, history, fuzzy
 * search) decide whether to reload the dictionary, restart loading or finish. saveState writes the
 * query and storage settings to the activity's private preferences.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrivo.engine.IDictionary2;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Start extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener, IRegisterSucces{
	/**
	 * Set in onCreate before loading starts; setupContent passes it to ResourseApp.init and to two
	 * list listeners, so it must already point at this activity when the screen is built.
	 */
	static Start current;
    /**
     * Speech recognition results from request code 2; onCreateDialog(2) reads it to build the
     * suggestion list.
     */
    ArrayList results;
    Adp adapter;
    public boolean busy = false;
    boolean searchPending=false;
    View.OnKeyListener keyListener = new StartKeyListener(this);
    private Handler startHandler = new StartHandler(this);
    private DialogInterface.OnClickListener dialogClickListener = new StartDialogClickListener(this);
    /**
     * Refreshed on every onResume; the flash-cards menu item either launches the other app or
     * shows dialog 4, depending on this value.
     */
    boolean flashAppInstalled;
    boolean backPressed;

    /**
     * Gives sound:/<dict>?id=<word>#<text>. For example, dict 2 and word 15 give path segment "2"
     * and query id=15. The text is URL-encoded before the builder applies its own fragment
     * encoding.
     */
    public static Uri buildSoundUri(int dict, int word, String text)
    {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("sound");
        builder.appendPath(String.valueOf(dict));
        builder.appendQueryParameter("id", String.valueOf(word));
        builder.fragment(URLEncoder.encode(text));
        return builder.build();
    }

    /**
     * Same layout as buildSoundUri but with the caller's scheme and no fragment.
     */
    public static Uri buildDictUri(String scheme, int dict, int word)
    {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.appendPath(String.valueOf(dict));
        builder.appendQueryParameter("id", String.valueOf(word));
        return builder.build();
    }

    /**
     * Puts the text under the key "word". Codes 4 and 5 are sent this way by scheduleSearch and
     * searchCurrentWord.
     */
    private Message buildWordMessage(int what, String text) {
        Message message = Message.obtain(startHandler, what);
        message.getData().putString("word", text);
        return message;
    }
    
    /**
     * The app's own action carries a "dict" string array: element 0 is the word, and element 1 is
     * a URI whose last path segment is the numeric id. If "reg" is true, the registration dialog
     * opens instead of a lookup. VIEW intents carry the word in the first path segment and the id
     * in the last.
     */
    private void handleIntent(Intent intent) {
        if("com.evrivo.enciclopedia_catalana.catalan_english".equals(intent.getAction())){
            String[] params = intent.getStringArrayExtra("dict");
            boolean needRegistration = intent.getBooleanExtra("reg", false);
            if (needRegistration) {
                DialogUtils.showDialogFor(this);
                return;
            }
            Uri uri = Uri.parse(params[1]);
            Utils.openWordLookup(this, params[0], Integer.parseInt(uri.getLastPathSegment()));
        } else if(Intent.ACTION_VIEW.equals(intent.getAction())){
            Uri uri = intent.getData();
            String word = uri.getPathSegments().get(0);
            int wordId = Integer.parseInt(uri.getLastPathSegment());
            Utils.openWordLookup(this, Uri.decode(word), wordId);
        }
        // Replaces the stored intent, so a later handleIntent(getIntent()) in setupContent does
        // not repeat the lookup, and startLoading no longer sees the app's own action.
        setIntent(new Intent());
    }

    // Shows the word of the list item in the input field unless the user is typing.
    static void previewItem(Start start, int position) {
        // Typing in either field blocks the preview. The busy flag is raised before the text
        // changes. The field shows the dictionary-normalized form, while ClientState keeps the raw
        // item text as the query.
        if (!ResourseApp.getWindowInput().getEditText().hasFocus() && !ResourseApp.getTitleWindow().getTitleWindow().hasFocus()) {
            ClientState.setBusy(true);
            ClientState.setQuery(((WordItem) start.adapter.getItem(position)).getText());
            ResourseApp.getWindowInput().getEditText().setText(start.currentDictionary().normalizeText(ClientState.getQuery()));
        }
    }

    static void selectWordFor(Start start, String s) {
        start.selectWord(s);
    }

    /**
     * Posts HideInputTask 400 ms later on a Handler for the calling thread. A null window input
     * (ResourseApp not yet initialised) does nothing.
     */
    private void focusInputDelayed(WindowInput windowinput){
        if(windowinput != null){
            Handler handler = new Handler();
            Runnable runnable = new HideInputTask(this, windowinput);
            handler.postDelayed(runnable, 400L);
        }
    }
    
    /**
     * Static, so it outlives the activity instance. onCreate resets it, request 3 sets it once the
     * prompt returns, and the loading branch clears it again.
     */
    private static boolean keyboardPromptShown;

    /**
     * The keyboard offer needs every condition: not yet shown, resource flag "true", keyboard
     * support, the ShowLoadKeyboard setting, the keyboard package absent, first run, and no
     * own-action intent. When it is shown, loading waits until onActivityResult(3) calls
     * startLoading(false, true). By then firstRun is false, so the offer is not repeated.
     * Otherwise both flags go to StartupCheckTask, which reports to startHandler.
     */
    private void startLoading(boolean flag,boolean flag1){
        Intent intent = getIntent();
        boolean ownAction = intent != null && "com.evrivo.enciclopedia_catalana.catalan_english".equals(intent.getAction());
        // offer the soft keyboard before loading when it is missing
        boolean offerKeyboard = !keyboardPromptShown && getString(R.string.offer_soft_keyboard).equals("true") && KeyboardManager.isSupported() && ClientState.isShowLoadKeyboard()
                && !isPackageInstalled(this, "com.evrivo.ime.softkeyboard") && ClientState.isFirstRun() && !ownAction;
        if(offerKeyboard){
            startActivityForResult(new Intent(this, IncomingMessageDialog.class), 3);
        }else{
            keyboardPromptShown = false;
            Launcher launcher = this.launcher; 
            Handler handler = startHandler;
            new StartupCheckTask(launcher, flag, flag1).execute(new Handler[]{handler});

        }
    }
    
    /**
     * True when at least one activity resolves the flash-cards run action; queryIntentActivities
     * returns an empty list when none do.
     */
    public static boolean isFlashAppInstalled(Context context) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(new Intent("com.paragon.all_flash.action.RUN"), 0);
        return list.size() > 0;
      }
    
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; that case
     * maps to false.
     */
    private static boolean isPackageInstalled(Context context, String s) {
        boolean flag;
        try {
            context.getPackageManager().getPackageInfo(s, 0);
            flag = true;
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }
        return flag;
        
    }
    
    /**
     * Slots 0 and 2 always hold the given listener. Slot 1 holds the same listener when flag is
     * true, and a new HtmlPageTranslation otherwise. With flag1, slots 0 and 1 are also registered
     * in ClientState.
     */
    public static sldTranslatorListener[] createListeners(Context context, sldTranslatorListener sldtranslatorlistener, boolean flag, boolean flag1)
    {
        sldTranslatorListener asldtranslatorlistener[] = new sldTranslatorListener[3];
        asldtranslatorlistener[0] = sldtranslatorlistener;
        
        if(flag){
            asldtranslatorlistener[1] = asldtranslatorlistener[0];
        }else{
            asldtranslatorlistener[1] = new HtmlPageTranslation(context);
        }
        asldtranslatorlistener[2] = asldtranslatorlistener[0];
        if(flag1){
            ClientState.setTranslations(asldtranslatorlistener[0], asldtranslatorlistener[1]);

        }
        return asldtranslatorlistener;
    }

    /**
     * Package names containing ".trial" are mapped to ".noreg" (for example, a.b.trial becomes
     * a.b.noreg); other names pass unchanged into the market search query.
     */
    public static Uri buildMarketUri(Context context)
    {
        String com = context.getPackageName().replace(".trial", ".noreg");
        return Uri.parse((new StringBuilder()).append("http://market.android.com/search?q=pname:").append(com).toString());
    }

    /**
     * dict:/<dictId>?id=<index>&state=<filterState>#<encoded text>. It adds the filter state and
     * the text that buildDictUri leaves out.
     */
    public static Uri buildItemUri(WordItem worditem)
    {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("dict");
        builder.appendPath(String.valueOf(worditem.getDictId()));
        builder.appendQueryParameter("id", String.valueOf(worditem.getIndex()));
        builder.appendQueryParameter("state", String.valueOf(worditem.getFilterState()));
        builder.fragment(URLEncoder.encode(worditem.getText()));
        return builder.build();
    }

    // Keeps the list scrolled to the typed word.
    static void scrollToWord(Start start, String s) {
        if (s != null && s.trim().length() != 0) {
            Adp adapter = start.adapter;
            // Starts from the stored position. A match replaces it with the adapter's selection. A
            // miss clears the selection only if it is more than one row from the stored position:
            // stored 10 and selected 12 clears it, selected 11 keeps it. A stored -1 (after
            // resetSearch) skips scrolling. Rows are placed 12 px from the top.
            int position = ClientState.getWordPosition();
            if (adapter.search(s)) {
                position = adapter.getSelectedPosition();
                ClientState.setWordPosition(position);
            } else {
                int selected = adapter.getSelectedPosition();
                if (selected >= 0 && Math.abs(position - selected) > 1) {
                    adapter.clearSelection();
                }
            }
            if (position >= 0) {
                start.getListView().setSelectionFromTop(position, 12);
            }
        } else {
            // Null or blank text always returns the list to the top.
            start.getListView().setSelectionFromTop(0, 12);
        }
    }

    public static Start getCurrent() {
        return current;
    }

    // Builds the main screen once the dictionary has been loaded.
    static void setupContent(Start start) {
        // The layout must be set before ResourseApp.init and getListView. reloadDictionary checks
        // ResourseApp.isInitialized and uses the adapter, so it comes after both. The launch
        // intent is handled last, once the list and the input are ready.
        start.setContentView(R.layout.main);
        ResourseApp.init(current);
        start.adapter = new StartSearchHelper(start, start.getApplicationContext());
        Dictionary dictionary = start.currentDictionary();
        start.setListAdapter(start.adapter);
        // The language code picks the dictionary info text that the title window shows.
        ClientState.updateResult(start, dictionary.getInfoTextOrDefault(Utils.getLanguageForPublisher(start, ClientState.getLanguage().getCode())));
        ResourseApp.getTitleWindow().update(ClientState.getLastResult());
        ClientState.setCurrentItem(null);
        start.getListView().setOnItemSelectedListener(current);
        start.getListView().setOnKeyListener(start.keyListener);
        start.getListView().setOnItemClickListener(start);
        start.getListView().setOnItemLongClickListener(current);
        start.reloadDictionary(false, false);
        start.handleIntent(start.getIntent());
        Mobile.register(start);
    }

    static void setSearchTextFor(Start start, String s) {
        start.setSearchText(s);
    }

    public static boolean isMarketLinkEnabled(Context context) {
        // Boolean.valueOf is true only for "true", in any letter case; any other string resource
        // value disables the market menu item.
        return Boolean.valueOf(context.getString(2131034257)).booleanValue();
    }

    static void saveState(Start start) {
        // Stored in the activity's own preferences file, not in the "Start" file that getPrefs
        // opens. The filter state is 0 when the engine dictionary is not an IDictionary2. commit
        // writes synchronously.
        SharedPreferences.Editor editor = start.getPreferences(MODE_PRIVATE).edit();
        editor.putString("TranslationWord", ClientState.getQuery());
        editor.putString("ActiveDirection", start.getDirection().getLongCode());
        editor.putInt("StorageBase", ClientState.getStorageBase());
        editor.putInt("StorageSound", ClientState.getStorageSound());
        editor.putInt("StorageMorph", ClientState.getStorageMorph());
        editor.putBoolean("SoundBase", ClientState.isSoundBase());
        editor.putBoolean("WordBase", ClientState.isWordBase());
        editor.putBoolean("MorphBase", ClientState.isMorphBase());
        editor.putBoolean("ShowLoadKeyboard", ClientState.isShowLoadKeyboard());
        Dictionary dictionary = start.currentDictionary();
        editor.putInt("FilterState",
                dictionary.dictionary instanceof IDictionary2 ? ((IDictionary2) dictionary.dictionary).getFilterState() : 0);
        editor.commit();
    }

    /**
     * Same rule as isMarketLinkEnabled, for a different string resource.
     */
    public static boolean isOptionalFeatureEnabled(Context context) {
        return Boolean.valueOf(context.getString(2131034258)).booleanValue();
    }

    public static SharedPreferences getPrefs(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("Start", 0);
    }

    /**
     * Each branch either returns early or sets two flags. If flag2 is true, the activity finishes.
     * Otherwise loading restarts when flag is false or the launcher has not loaded. Unknown
     * request codes finish the activity. Request 1 with result 2 finishes only without a word base
     * and otherwise keeps the loaded state. Other request 1 results restart loading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        boolean flag;
        boolean flag2;
        switch(requestCode){
        default:
            flag = false;
            flag2 = true;
            break;
        case 100:
            Utils.handleActivityResult(this, resultCode, intent);
            return;

        case 1:
            switch(resultCode){
            case 2:
                flag2 = !ClientState.isWordBase();
                flag = true;
                break;
            default:
            case 3: 
            case 4: 
                flag = false;
                flag2 = false;
                break;
            }
            break;
		case 2: 
            switch(resultCode){
            // -1 is Activity.RESULT_OK. Results are looked up under "results" first, then under
            // the standard speech extra.
            case -1:
                results = intent.getStringArrayListExtra("results");
                if(results == null)
                    results = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                int k = results.size();
                // Several candidates open dialog 2 so the user can choose; a single one goes
                // straight into the search field.
                if(k > 1){
                    showDialog(2);
                }else{
                    setSearchText((String)results.get(0));
                }
                return;
            default:
                return;
            }
    
        case 3: 
            switch(resultCode){
            case -1:
                // The prompt activity can switch off future offers by returning false in its
                // extra; any other result leaves the setting as it was.
                ClientState.setShowLoadKeyboard(intent.getBooleanExtra("showMessageVirtualKeyboard", true));
                break;
                
            default:
                break;
            }
            keyboardPromptShown = true;
            ClientState.setFirstRun(false);
            flag = false;
            flag2 = false;
            break;
        // History (202) reloads without switching to the current item's dictionary; 201 and 203
        // switch to it.
        case 201: 
            reloadDictionary(true, true);
            return;

        case 202: 
            reloadDictionary(true, false);
            return;
        case 203: 
            reloadDictionary(true, true);
            return;

        }

        if(flag2){
            finish();
        }else if(!flag || !launcher.isLoaded()){
            startLoading(false, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // An open DialogUtils dialog is redrawn instead of searching again. The search runs only
        // after both the dictionary and the adapter exist. The screen width is updated on every
        // configuration change.
        super.onConfigurationChanged(configuration);
        DialogUtils utils = DialogUtils.getInstance();
        if(utils != null && utils.isShowing()){
            utils.refreshDialog();
        }else if(currentDictionary() != null && adapter != null){
            scheduleSearch(ClientState.getQuery());
        }
        ClientState.setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The launcher comes from the application object and holds the current dictionary, the
        // history and the worker thread.
        launcher = ((EvriVoApplication)getApplicationContext()).getLauncherFor(this);
        // Any failure reading package info leaves flag false, so startup continues.
        boolean flag = false;
        try {
            ApplicationInfo application = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo;
            flag = (application.flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
		}
        // a debuggable build is not allowed to run
        if(flag){
            finish();  
        }else{
            current = this;
            keyboardPromptShown = false;
			startLoading(true, false);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Dialog ids: 2 lists speech candidates, 3 is the long-press menu with one flash-cards
        // entry, 4 offers to download the flash-cards app, and 5 lists dictionary info (null
        // without a dictionary). showDialog creates each managed dialog once and reuses it
        // afterwards.
        switch (id)
        {
            default:
                return null;

            case 2:
    
                CharSequence sequentces[]=(CharSequence[])results.toArray(new CharSequence[results.size()]);
                AlertDialog setDicDialog2;
                setDicDialog2=(new AlertDialog.Builder(this)).setItems(sequentces, new SuggestionClickListener(this)).setOnCancelListener(new CancelListener(this)).create();
    
                return setDicDialog2;

            case 3: 
                return (new AlertDialog.Builder(this)).setItems(new CharSequence[]{
                    getString(R.string.add_to_flash_cards)
                }, new ChoiceClickListener(this)).create();
            case 4: 
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    return builder.setTitle(getString(R.string.flash_cards_title)).setPositiveButton(getString(R.string.flash_cards_download), new PositiveClickListener(this, id)).setNegativeButton(getString(R.string.flash_cards_cancel), new NegativeClickListener(this, id)).setIcon(android.R.drawable.ic_dialog_info).setMessage(R.string.flash_cards_message).create();
            case 5: 
            	Dictionary dic = currentDictionary();
                if (dic == null){
                    return null;
                }else{
                    AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
                    builder5.setTitle(R.string.info).setIcon(R.drawable.ic_menu_info);
                    // Choices from the info list go to dialogClickListener.
                    builder5.setAdapter(new DictionaryChoiceAdapter(this, this, currentDictionary()), dialogClickListener);
                    return builder5.create();
                }
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item ids added here (1000, 1003, 1004, 1005) are handled in onOptionsItemSelected.
        super.onCreateOptionsMenu(menu);
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(R.menu.options, menu);
        if(isMarketLinkEnabled(this)){
            MenuItem menuitem = menu.add(0, 1005, 0, 2131034142);
            menuitem.setIcon(2130837520);
        }
        MenuItem menuitem1 = menu.add(0, 1004, 0, R.string.menu_search);
        menuitem1.setIcon(android.R.drawable.ic_menu_search);

        String s = getString(R.string.brand_name);
        boolean flag;
        boolean flag1;
        // The about entry reads "Software-Info" only for two brand names under a German default
        // locale.
        if((s.equals("Northwind") || s.equals("Lumen")) && Locale.getDefault().getLanguage().equals("de"))
            flag = true;
        else
            flag = false;

        // Dictionaries with info entries get the info dialog (1000) in place of the about screen
        // (1003).
        flag1 = currentDictionary() != null && currentDictionary().getInfoCount() > 0;
        if(flag1){
            MenuItem menuitem3 = menu.add(0, 1000, 0, R.string.info);
            menuitem3.setIcon(R.drawable.ic_menu_info);
        } else {
            MenuItem menuitem2 = menu.add(0, 1003, 0, flag ? "Software-Info" : getString(R.string.about));
            menuitem2.setIcon(R.drawable.ic_menu_info);           
        }
    
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops all running ResourceServer instances when the activity is destroyed.
        ResourceServer.stopAll();
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long l)
    {
        Dictionary dic = currentDictionary();
        if(dic != null){
            Message message = obtainMessage(10, position);
            startHandler.sendMessage(message);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int position, long l)
    {
        Adapter adapter = adapterview.getAdapter();
        WordItem worditem = (WordItem)adapter.getItem(position);
        if(worditem.isHeader()){
            return false;
        }else{
            ClientState.setCurrentItem(worditem);
            showDialog(3);
            return true;
        }
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int position, long l)
    {
        Message message = obtainMessage(9, position);
        startHandler.sendMessage(message);
    }

    @Override
    public boolean onMenuOpened(int i, Menu menu)
    {
        // Opening the menu marks the shared ClientState dirty before the menu is shown.
        ClientState.markDirty();
        return super.onMenuOpened(i, menu);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Intents delivered to the running activity take the same path as the launch intent.
        handleIntent(intent);
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        super.onOptionsItemSelected(menuitem);
        int i = menuitem.getItemId();
        switch(i){
        
        case 1000: 
            showDialog(5);
            break;

        case 1001: 
        case 2131230805: 
            DialogUtils.showDialogFor(this);
            break;

        case 1002: 
        case 2131230806: 
            WindowBuy.openUrl(this, WindowBuy.getBuyUrl(this));
            break;

        case R.id.menu_switch_direction: 
            // Direction switching is done by startHandler on message 6, not directly here.
            Message message = Message.obtain(startHandler, 6);
            startHandler.sendMessage(message);
            break;
        case R.id.menu_history: 
            Intent intent2 = new Intent(this, HistoryActivity.class);
            startActivityForResult(intent2, 202);
            break;
        case R.id.menu_load_base: 
            Intent intent3 = new Intent(this, LoadBase.class);
            startActivityForResult(intent3, 1);
            break;
        case R.id.menu_flash_cards: 
            if(flashAppInstalled){
                startActivity(new Intent("com.paragon.all_flash.action.RUN"));
            }else{
                showDialog(4);
            }
            break;
        case 1003: 
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            break;

        case 1004: 
            Intent intent4 = new Intent(this, FuzzySearch.class);
            startActivityForResult(intent4, 203);
            break;
        case 1005:
            startActivity(new Intent(Intent.ACTION_VIEW, buildMarketUri(this)));
        	break;
        }
        
        return false;
    }

    @Override
    protected void onPause()
    {
        // PauseCallback runs on the launcher's thread, and only once the launcher has loaded.
        // Network mode is turned off and the Mobile dialog dismissed on every pause.
        super.onPause();
        if(launcher != null && launcher.isLoaded()){
            PauseCallback pausecallback = new PauseCallback(this);
            launcher.postToThread(pausecallback);
        }

        ClientState.setNetworkMode(false);
        Mobile.dismissDialog();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Dictionary dic = currentDictionary();
        boolean flag;
        if(dic == null) {
            flag = false;
        } else {
            menu.setGroupVisible(R.id.group_history, launcher.getHistory().size() > 0);
            menu.setGroupVisible(R.id.group_direction, currentDictionary().hasPairDictionary());
            // The registration group is hidden first, then shown only in unrestricted builds when
            // the user is not registered.
            menu.setGroupVisible(2131230812, false);
            boolean isUnrestric = Utils.isUnrestricted(this);
            if(isUnrestric){
            	menu.setGroupVisible(2131230812, !ClientState.isRegistered());
            }
            menu.setGroupVisible(R.id.group_flash_cards, true);
            // Load-base visibility: with both bases it is hidden only when fullscreen and
            // pronunciation are both set; with only the sound base, when fullscreen is set; with
            // only the morph base, when pronunciation is set; with neither, always hidden.
            if(ClientState.isSoundBase() && ClientState.isMorphBase()) {
                menu.setGroupVisible(R.id.group_load_base, !ClientState.isFullscreen() || !ClientState.isPronunciation());
            } else if(ClientState.isSoundBase() && !ClientState.isMorphBase()) {
                menu.setGroupVisible(R.id.group_load_base, !ClientState.isFullscreen());
            } else if(!ClientState.isSoundBase() && ClientState.isMorphBase()) {
                menu.setGroupVisible(R.id.group_load_base, !ClientState.isPronunciation());
            } else {
                menu.setGroupVisible(R.id.group_load_base, false);
            }
            flag = super.onPrepareOptionsMenu(menu);
        }
        return flag;
    }

    @Override
    protected void onResume()
    {
        // The flash-cards app may be installed or removed while paused, so its presence is checked
        // again; the input focus task is scheduled too.
        super.onResume();
        flashAppInstalled = isFlashAppInstalled(this);
        focusInputDelayed(ResourseApp.getWindowInput());
    }

    @Override
    public final void onRegisterSuccess()
    {
    }

    /**
     * markDirty marks ClientState dirty. With useItemDictionary and a current item, the launcher
     * switches to that item's dictionary, and the adapter is notified only when the dictionary
     * object actually changed. Once ResourseApp is initialised, the normalized query is shown
     * fully selected, the word is searched, the title is refreshed and the input gets delayed
     * focus.
     */
    final void reloadDictionary(boolean markDirty, boolean useItemDictionary){
        if(markDirty){
            ClientState.markDirty();
        }
        
        if(ClientState.getCurrentItem() != null && useItemDictionary){
            Dictionary dictionary =  getDictionary(ClientState.getCurrentItem());
            boolean changed = currentDictionary() != dictionary;
            launcher.setDictionary(dictionary);
            if(changed && adapter != null)
                adapter.notifyDataSetChanged();
        }

        if(ResourseApp.isInitialized()){
            WindowInput windowinput = ResourseApp.getWindowInput();
            windowinput.refreshKeyboard();
            EditText edittext = windowinput.getEditText();
            String s = ClientState.getQuery();
            String s1 = currentDictionary().normalizeText(s);
            edittext.setText(s1);
            // Selecting the whole text lets the next keystroke replace the old query.
            edittext.setSelection(0, edittext.getText().toString().length());
            searchCurrentWord();
            edittext.requestFocus();
            int i = Utils.getLanguageForPublisher(this, ClientState.getLanguage().getCode());
            String s2 = currentDictionary().getInfoTextOrDefault(i);
            ClientState.updateResult(this, s2);
            ResourseApp.getTitleWindow().update(ClientState.getLastResult());
            ResourseApp.getTitleWindow().refresh();
            focusInputDelayed(windowinput);
        }
    }

    /**
     * Puts the cursor at the end of the new text, then starts the same delayed search as typing.
     */
    private void setSearchText(String s){
        WindowInput windowinput = ResourseApp.getWindowInput();
        EditText edittext = windowinput.getEditText();
        edittext.setText(s);
        edittext.setSelection(s.length());
        scheduleSearch(s);
    }
    
    /**
     * For non-blank text, the list is refreshed when the dictionary filter accepts the text. The
     * word's index is stored and scrolled to. Engine exceptions are printed and leave the stored
     * position unchanged. Blank or null text resets the query and scrolls to position 0.
     */
    private void selectWord(String s)
    {
        if(s != null && s.trim().length() != 0){
            Dictionary dictionary = currentDictionary();
            boolean flag = dictionary.passesFilterText(s);
            if(flag)
                refreshList();
            ClientState.setQuery(s);
            try{
                int i = currentDictionary().getWordIndex(s);
                ClientState.setWordPosition(i);
                getListView().setSelectionFromTop(i, 12);
            }catch(sldExceptionResource sldexceptionresource){
                sldexceptionresource.printStackTrace();
            }catch(sldExceptionInternal sldexceptioninternal){
                sldexceptioninternal.printStackTrace();
            }
        } else {
            ClientState.setQuery("");
            ClientState.setWordPosition(0);
            getListView().setSelectionFromTop(0, 12);
        }
    }
    
    /**
     * Only dictionaries with a pair dictionary switch direction. The launcher reloads the
     * direction, the title and info text are updated, a message shows the new direction, and the
     * list and search are reset. Message 8 then goes to startHandler.
     */
    final void refreshAfterUpdate()
    {
        Dictionary dictionary;
        dictionary = currentDictionary();
        if(dictionary.hasPairDictionary()){
            launcher.reloadDirection();
            ResourseApp.getTitleWindow().refresh();
            int i = Utils.getLanguageForPublisher(this, ClientState.getLanguage().getCode());
            String infoText = currentDictionary().getInfoTextOrDefault(i);
            ClientState.updateResult(this, infoText);
            ResourseApp.getTitleWindow().update(ClientState.getLastResult());
            String message = (new StringBuilder()).append(getString(R.string.direction_switched)).append(" ").append(currentDictionary().getInfoTextOrDefault(i)).toString();
            Utils.showMessageWithIcon(this, message, R.drawable.ic_direction_switched);
            refreshList();
            resetSearch();
            startHandler.sendEmptyMessage(8);
        }
        
    }

    /**
     * Synchronized on the activity. It can return null before loading finishes, which is why
     * callers such as onItemClick and onPrepareOptionsMenu check for it.
     */
    final synchronized Dictionary currentDictionary()
    {
        return launcher.getDictionary();
    }

    /**
     * The text is scored with testLanguage for arguments 0 and 1. If 1 scores higher (for example
     * 2 against 5), the direction is switched, and 500 ms later SetTextAndFocusTask puts the text
     * back. Equal scores or a higher score for 0 leave everything unchanged.
     */
    public final void searchWord(String s)
    {
        Dictionary dictionary = currentDictionary();
        if(dictionary.testLanguage(s, 0) < currentDictionary().testLanguage(s, 1)){
            refreshAfterUpdate();
            WindowInput windowinput = ResourseApp.getWindowInput();
            getListView().requestFocus();
            Handler handler1 = new Handler();
            Runnable runnable = new SetTextAndFocusTask(this, windowinput, s);
            handler1.postDelayed(runnable, 500L);
        }
    }

    final void searchCurrentWord()
    {
        // Positions the list synchronously first, then sends message 4 at once, with none of the
        // 300 ms delay that scheduleSearch uses.
        selectWord(ClientState.getQuery());
        Message message = buildWordMessage(4, ClientState.getQuery());
        startHandler.sendMessage(message);
    }

    final synchronized void refreshList()
    {
        // Setting the adapter again resets the ListView before the selection is cleared and the
        // data reported as changed.
        ListView listview = getListView();
        ListAdapter listadapter = adapter;
        listview.setAdapter(listadapter);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    final synchronized void resetSearch()
    {
        ClientState.setBusy(true);
        ClientState.setQuery("");
        // Position -1 makes scrollToWord skip scrolling until a word matches. The list gets focus
        // before the input, so the input keeps focus at the end.
        ClientState.setWordPosition(-1);
        getListView().requestFocus();
        WindowInput windowinput = ResourseApp.getWindowInput();
        windowinput.refreshKeyboard();
        windowinput.getEditText().setText("");
        windowinput.getEditText().requestFocus();
    }

    @Override
    final Message obtainMessage(int what, int position)
    {
        // Puts the row position under the key "position"; message codes 9 and 10 carry it.
        Message message = Message.obtain(startHandler, what);
        message.getData().putInt("position", position);
        return message;
    }

    final Dictionary getDictionary(WordItem worditem)
    {
        return launcher.dictionaryFor(worditem);
    }

    /**
     * Pending codes 4 and 5 are removed so that only the newest text is searched. Code 5 goes out
     * at once and code 4 after 300 ms. Typing "c" and then "ca" within 300 ms cancels the first
     * code 4, so only "ca" reaches the delayed search.
     */
    public final void scheduleSearch(String s) {
        startHandler.removeMessages(5);
        startHandler.removeMessages(4);
        Message messagestart1 = buildWordMessage(5, s);
		startHandler.sendMessage(messagestart1);
        Message message = buildWordMessage(4, s);
        startHandler.sendMessageDelayed(message, 300L);
    }

    public final Adp getAdapter(){
        return adapter;
    }

    /**
     * Synchronized like currentDictionary. saveState stores its long code as ActiveDirection.
     */
    public final synchronized Direction getDirection(){
        return currentDictionary().getDirection();
    }
}
