package com.evrivo.enciclopedia_catalana.catalan_english;

// Told when a serial number has registered the dictionary (Utils.handleActivityResult).
public interface IRegisterSucces {
    /**
     * No arguments: whatever the registration changed must be read from its own state.
     */
    void onRegisterSuccess();
}
