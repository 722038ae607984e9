/*
 * Shows either an image or a rendered table in a WebView with built-in zoom controls, chosen by
 * the intent extra "tag". For "img", the "url" extra is wrapped in an img element. For "table",
 * ClientState.primaryTranslation.renderTable turns the same extra into HTML. Any other tag loads
 * an empty page.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebImage extends Activity {
    WebView    webView;
    
    @Override
    protected void onCreate(Bundle instance){
        super.onCreate(instance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webimage_layout);
        
        webView = (WebView) findViewById(R.id.htmlView);
        final WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        
        Intent intent = getIntent();
        String src = null;
        
        if (intent != null) {
            src = intent.getStringExtra("tag");
            StringBuilder data = new StringBuilder();
            String link = intent.getStringExtra("url");
            
            if (src.equals("img")) {
                data.append("<html>");
                data.append("<img src=\"").append(link);
                data.append("\">");
                data.append("</html>");
            } else if (src.equals("table")) {
                data.append(ClientState.primaryTranslation.renderTable(link));
            }
            
            // The base URL gives relative references inside the generated HTML something to
            // resolve against. No history URL is set.
            webView.loadDataWithBaseURL("fake:/translation", data.toString(), "text/html", "UTF-8", null);
        }
    }
}
