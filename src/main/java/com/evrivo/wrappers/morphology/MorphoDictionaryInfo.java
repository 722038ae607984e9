/*
 * Dictionary metadata for a JNIMorphoData. Every call reads live from the owner's nativeCore, so
 * the owner must be open. Integer values come from getHeaderInt and text from getHeader.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldConst;
import com.evrivo.morphology.IMorphology;

final class MorphoDictionaryInfo implements IDictionaryInfo{
	final JNIMorphoData owner;

	MorphoDictionaryInfo(JNIMorphoData instance) {
		owner = instance;
	}


	@Override
	public final int getDictID() {
		return owner.nativeCore.getHeaderInt(6);
	}

	@Override
	public final int getLanguageCode() {
		return owner.nativeCore.getHeaderInt(5);
	}

	@Override
	public final int getNumberOfWords() {
		return owner.nativeCore.getHeaderInt(4);
	}

	@Override
	public final int getPairLanguageCode() {
		return getLanguageCode();
	}

	@Override
	public final String getText(int languageCode, int info_code) {
		// The languageCode argument is ignored. Both language-name codes return the same header
		// text, and unknown codes return null.
		switch(info_code) {
		case sldConst.TextThisLanguageName:
		case sldConst.TextPairLanguageName:
			return owner.nativeCore.getHeader(0);
		case sldConst.TextAuthorName:
			return owner.nativeCore.getHeader(1);
		case sldConst.TextWebAuthor:
			return owner.nativeCore.getHeader(2);
		case IMorphology.TextWordForms:
			return owner.nativeCore.getHeader(3);
		case IMorphology.TextBaseForms:
			return owner.nativeCore.getHeader(4);
		default:
				return null;
		}
	}
}
