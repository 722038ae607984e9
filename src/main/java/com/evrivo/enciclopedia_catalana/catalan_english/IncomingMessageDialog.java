/*
 * A dialog activity with two buttons: install opens the keyboard's store page, and either button
 * then finishes the dialog with RESULT_OK and the extra "showMessageVirtualKeyboard".
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

// Offers the EvriVo soft keyboard before the first load; returns whether to offer it again.
public class IncomingMessageDialog extends Activity implements View.OnClickListener {
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_message);
        checkBox = (CheckBox) findViewById(R.id.keyboard_no_more);
        findViewById(R.id.keyboard_install).setOnClickListener(this);
        findViewById(R.id.keyboard_close).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.keyboard_install) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evrivo.ime.softkeyboard")));
        }
        // The extra is the inverse of the "no more" box. The result is set for both buttons, so
        // the caller gets the choice even when the store page was opened.
        setResult(RESULT_OK, new Intent().putExtra("showMessageVirtualKeyboard", !checkBox.isChecked()));
        finish();
    }
}
