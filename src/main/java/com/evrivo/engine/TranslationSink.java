package com.evrivo.engine;

/**
 * A token is created to track the translation and is passed to the {@link #translate} method.
 * Can be used by a listener to disambiguate calls.
 */

public interface TranslationSink extends sldTranslatorListener {

	/**
	 * Token type codes for createToken: TEXT for plain text, INFO for info translations.
	 */
	public static final int TEXT = 0;
	public static final int INFO = 1;

	/**
	 * Create a new token for the current translation.
	 * 
	 * @return Token of user defined type
	 */
	Object createToken(sldInfo info, int type, int id);

	/**
	 * Translate plain text.
	 * 
	 * @param token token created by {@link #createToken} method
	 */
	boolean translate(sldInfo info, sldTree tree, char[] text, int LanguageCode, int TextCode, Object token);

}
