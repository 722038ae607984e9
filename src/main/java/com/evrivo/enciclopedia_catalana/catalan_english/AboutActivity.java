/*
 * Builds an about screen as one HTML string and shows it in a WebView. onCreate sets the window
 * title, enables JavaScript on the WebView with a custom client, and gets the licensed launcher
 * from the application, finishing the activity when none is returned. Each onResume rebuilds the
 * markup from scratch from the launcher's dictionary: the title, an optional logo, app and data
 * versions, licence status, a text resource whose '$'-delimited runs become links, contact
 * details, and info blocks for the main dictionary, the sound data and, when pronunciation is on,
 * the morphology data. appendLink writes into the same shared buffer that onResume fills.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.engine.IDictionaryInfo;

import java.util.Locale;

public class AboutActivity extends Activity {

    private WebView webView;
    private Launcher launcher;
    private StringBuffer html = new StringBuffer();
    private IDictionaryInfo dictionaryInfo;
    private IDictionaryInfo secondary = null;
    private IDictionaryInfo relatedInfo = null;

    private void appendLink(String rel) {
        if (rel == null) {
            rel = "Not found Info";
        }
        html.append("<a href=\"");
        if (rel.startsWith("http")) {
            html.append(rel);
        } else {
            html.append("http://").append(rel);
        }
        html.append("\">");
        html.append(rel);
        html.append("</a><BR><BR>");
    }

    /**
     * Called when the activity is first created.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after the
        // content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.about);

        // The title view is found by the platform id android.R.id.title inside the inflated
        // layout.
        TextView viewTitle = (TextView) findViewById(android.R.id.title);
        // The fixed German title is used only when the device language is "de" and the publisher
        // resource equals one of the three listed names.
        boolean isDe = Locale.getDefault().getLanguage().equals("de");

        String publisher = getString(R.string.title_publisher);
        if ((publisher.equals("Langenscheidt") || publisher.equals("Mondadori") || publisher.equals("Berlitz")) &&
                isDe) {
            viewTitle.setText("Software-Info");
        } else {
            viewTitle.setText(getString(R.string.company_app_name));
        }

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AboutWebViewClient(this));

        // getLicensedLauncher may return null; onResume checks the field before doing any work.
        launcher = ((EvriVoApplication) getApplication()).getLicensedLauncher(this);
        if (launcher == null) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a launcher nothing is built or loaded.
        if (launcher != null) {
            int publisherLang = Utils.getLanguageForPublisher(
                    AboutActivity.this, ClientState.getLanguage().getCode());
            final Dictionary dictionary = launcher.getDictionary();
            dictionaryInfo = dictionary.getInfo();
            // secondary is non-null only when the dictionary has a sound component that reports
            // itself available; it controls the sound block near the end.
            secondary = dictionary.sound != null && dictionary.sound.isAvailable()
                    ? dictionary.sound.getCore().getDictionaryInfo() : null;
            // A fresh buffer on each resume keeps markup from piling up across repeated resumes.
            html = new StringBuffer();
            html.append("<HTML><BODY>");
            html.append("<B><p align=\"center\">");

            // A non-empty title resource wins. Otherwise info text 0 in the publisher language is
            // used: wrapped in the sound-edition format for one publisher name, or suffixed with "
            // for Android" for all others.
            final CharSequence spannableTitle = TextUtils.isEmpty(getString(R.string.title))
                                                ? getString(R.string.title_publisher).equals("Langenscheidt")
                                                  ? getString(R.string.title_sound_edition, dictionaryInfo.getText(publisherLang, 0))
                                                  : dictionaryInfo.getText(publisherLang, 0).concat(" for Android")
                                                : getString(R.string.title);
            html.append(spannableTitle).append("</p></B>");

            String publisher = getString(R.string.title_publisher);
            // -1 means no logo; only two publisher names map to a drawable.
            int iconId = -1;

            if (publisher.equals("Langenscheidt")) {
                iconId = R.drawable.logo_langsheidt;
            } else if (publisher.equals("Berlitz")) {
                iconId = R.drawable.logo_berlitz;
            }

            if (iconId != -1) {
                // The bitmap is embedded inline as a base64 PNG data URI, so the WebView needs no
                // file access to show it.
                Bitmap logo = BitmapFactory.decodeResource(getResources(), iconId);
                html.append("<div style=\"text-align: right\"><img src=\"data:image/png;base64,");
                html.append(TranslationUtils.toBase64Png(logo));
                html.append("\"/></div>");
            }

            // The versionName comes from the package manager; if the lookup fails, only a stack
            // trace is printed and the version line is left out.
            try {
                html.append(getString(R.string.for_android_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName))
                        .append("<BR>");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (dictionary.getFileVersion() != null) {
                html.append(getString(R.string.full_voice_version, dictionary.getFileVersion())).append("<BR><BR>");
            }

            // Trial takes precedence and is shown in red. Registered or lite builds get the
            // registered text, and every other case gets the unregistered text in red.
            if (Utils.getBooleanResource(this, R.string.is_trial)) {
                html.append("<font color=\"#FF0000\">").append(getString(R.string.text_trial)).append("<BR><BR></font>");
            } else if (ClientState.isRegistered() || Utils.getBooleanResource(this, R.string.is_lite)) {
                html.append(getString(R.string.text_regitered)).append("<BR><BR>");
            } else {
                html.append("<font color=\"#FF0000\">").append(getString(R.string.text_nonregitered)).append("<BR><BR></font>");
            }

            html.append("</BODY></HTML>");

            final String aboutLab = getString(R.string.about_lab);
            if (!aboutLab.equals("")) {
                // The characters are copied into an array with a trailing '\0' sentinel, which is
                // what ends the scan loop below.
                final char[] charsLab = new char[aboutLab.length() + 1];
                aboutLab.getChars(0, aboutLab.length(), charsLab, 0);
                charsLab[aboutLab.length()] = '\0';

                // Text between a pair of '$' becomes a link; every other character is written as an HTML entity.
                boolean inHref = false;
                String href = "";
                for (int i = 0; charsLab[i] != '\0'; i++) {
                    if (charsLab[i] == '$') {
                        if (inHref) {
                            html.append("\">");
                            html.append(href);
                            html.append("</a>");
                            href = "";
                            inHref = false;
                            continue;
                        } else {
                            html.append("<a href=\"http://");
                            inHref = true;
                            i++;
                        }
                    }
                    if (charsLab[i] == '\n') {
                        html.append("<BR>");
                    } else {
                        if (inHref) {
                            href += charsLab[i];
                        }
                        // Each character is written as a numeric entity, so 'a' becomes "&#97;"
                        // and characters such as '<' display literally instead of being parsed as
                        // markup.
                        html.append("&#").append((int) charsLab[i]).append(";");
                    }
                }
                html.append("<BR><BR>");
            }
            html.append(getString(R.string.about_copyright, "Paragon Software Group")).append("<BR>");
            html.append(getString(R.string.about_our_website)).append(" ");

            // Same prefix rule as appendLink, written inline for the website resource.
            html.append("<a href=\"");
            final String about_URL = getString(R.string.about_URL);
            if (about_URL.startsWith("http")) {
                html.append(about_URL);
            } else {
                html.append("http://").append(about_URL);
            }
            html.append("\">");
            html.append(getString(R.string.about_URL));
            html.append("</a><BR>");

            html.append(getString(R.string.about_phone)).append(" ");

            // A boolean resource picks the full or the demo phone text, which is then written as a
            // link.
            appendLink(getString(Utils.getBooleanResource(this, R.string.is_demo_show_publisher_details)
                    ? R.string.about_phone_full
                    : R.string.about_phone_demo));

            // For one publisher name the version text is info text 2 in the UI language; for all
            // others the dictionary supplies its own text or a default for the publisher language.
            html.append(
                    getString(R.string.about_info_version,
                            getString(R.string.title_publisher).equals("Van Dale")
                                    ? dictionaryInfo.getText(ClientState.getLanguage().getCode(), 2)
                                    : dictionary.getInfoTextOrDefault(publisherLang))
                ).append("<BR>");

            html.append(getString(R.string.number_of_words, dictionaryInfo.getNumberOfWords())).append("<BR><BR>");

            html.append(dictionaryInfo.getText(publisherLang, 0)).append("<BR>");

            final String copyright = dictionaryInfo.getText(ClientState.getLanguage().getCode(), 9);
            html.append(getString(R.string.copyright, copyright)).append("<BR>");

            appendLink(dictionaryInfo.getText(ClientState.getLanguage().getCode(), 10));

            if (secondary != null) {
                final String titleSound = getString(R.string.sound_title);
                // An empty sound_title resource falls back to the sound data's own text 0.
                html.append(TextUtils.isEmpty(titleSound)
                            ? secondary.getText(ClientState.getLanguage().getCode(), 0)
                            : titleSound).append("<BR>");
                final String copyright2 = secondary.getText(ClientState.getLanguage().getCode(), 9);
                html.append(getString(R.string.copyright, copyright2)).append("<BR>");
                html.append(getString(R.string.number_of_sounds, secondary.getNumberOfWords())).append("<BR><BR>");
            }

            // Read again on every resume. Its block appears only when ClientState has
            // pronunciation enabled and morphology info exists.
            relatedInfo = dictionary.getMorphoInfo();

            if (ClientState.isPronunciation() && this.relatedInfo != null) {
                html.append(ResourseApp.getDictionaryName(this, relatedInfo)).append("<BR>");
                final String copyright2 = relatedInfo.getText(ClientState.getLanguage().getCode(), 9);
                html.append(getString(R.string.copyright, copyright2)).append("<BR>");
                appendLink(relatedInfo.getText(ClientState.getLanguage().getCode(), 10));
            }

            webView.loadDataWithBaseURL("file:///", html.toString(), "text/html", "UTF-8", null);
        }
    }
}
