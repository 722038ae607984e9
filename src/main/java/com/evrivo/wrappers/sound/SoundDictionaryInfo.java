/*
 * Dictionary metadata for a JNISoundCore, read on each call from the owner's native core through
 * getSoundInfo. The owner must be open.
 */
package com.evrivo.wrappers.sound;

import com.evrivo.engine.IDictionaryInfo;

final class SoundDictionaryInfo implements IDictionaryInfo {
	final JNISoundCore owner;

	SoundDictionaryInfo(JNISoundCore instance) {
		owner = instance;
	}

	private int readIntInfo(int key) {
		// A missing value reads as 0. Any non-null value that is not an Integer throws
		// ClassCastException when cast.
		Object val = owner.nativeCore.getSoundInfo(0, key);
		return (val != null) ? (Integer)val : 0;
	}

	@Override
	public final int getDictID() {
		return readIntInfo(202);
	}

	@Override
	public final int getLanguageCode() {
		return readIntInfo(201);
	}

	@Override
	public final int getNumberOfWords() {
		return readIntInfo(200);
	}

	@Override
	public final int getPairLanguageCode() {
		// Same key as getLanguageCode, so both codes are always equal.
		return readIntInfo(201);
	}

	@Override
	public final String getText(int type, int info_key) {
		Object value = owner.nativeCore.getSoundInfo(type, info_key);
		// A non-String native value is returned as null, not as its toString.
		if (value != null && !(value instanceof String)) value = null;

		return (String)value;
	}
}
