/*
 * Caches the views of one row in the dictionary list and switches the row between its action
 * button and a progress bar. Construction hides the progress bar and the icon and gives the button
 * a speaker image.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ViewHolder for a row of the dictionary list in the Start activity.
 */
public class ViewHolderList {

    int position;
    TextView textView;
    ImageButton actionButton;
    ProgressBar progressBar;
    ImageView iconView;
    long itemId;

    public ViewHolderList(View v) {
        textView = (TextView) v.findViewById(R.id.text_name);
        actionButton = (ImageButton) v.findViewById(R.id.action_button);
        progressBar = (ProgressBar) v.findViewById(android.R.attr.theme);
        iconView = (ImageView) v.findViewById(R.id.dict_full_icon);
        progressBar.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        actionButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
    }

    public final void showProgress() {
        actionButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE); 
        // A row whose position is -1 keeps its action button hidden after progress ends. position
        // starts at 0, so callers set -1 explicitly.
        if(position != -1) {
            actionButton.setVisibility(View.VISIBLE);   
        }
    }
}
