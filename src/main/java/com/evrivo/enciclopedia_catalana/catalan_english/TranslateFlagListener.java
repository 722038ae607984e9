package com.evrivo.enciclopedia_catalana.catalan_english;

/**
 * Notified when the translation page starts and finishes loading.
 */
interface TranslateFlagListener {
	/**
	 * Called when the translation page starts loading.
	 */
	void onLoadStarted();

	/**
	 * Called when the translation page has finished loading.
	 */
	void onLoadFinished();
}
