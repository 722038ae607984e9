/*
 * Starts voice recognition for the owning ButtonSpeak when the button is tapped.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class SpeakClickListener implements View.OnClickListener {
    final ButtonSpeak buttonSpeak;

    SpeakClickListener(ButtonSpeak buttonSpeak) {
        this.buttonSpeak = buttonSpeak;
    }

    @Override
    public final void onClick(View arg0) {
        ButtonSpeak.startVoiceRecognition(this.buttonSpeak);
    }
}
