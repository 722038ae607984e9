/*
 * Sound backend that opens the native core and a Java SoundCore on the same data. findWord and the
 * dictionary info go to the native core, while sound data, file writing and protection go to
 * SoundCore, so both must be open. Registration calls do nothing here.
 */
package com.evrivo.wrappers.sound;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldExceptionStr;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.SoundCore;
import com.evrivo.sound.SoundData;
import com.evrivo.sound.jni.Native;

import java.io.IOException;
import java.io.RandomAccessFile;

public class JNISoundCore implements ISoundCore {

	SoundCore soundCore;
	Native nativeCore;

	@Override
	public final int findWord(String text) {
		return nativeCore.findWord(text);
	}

	@Override
	public final IDictionaryInfo getDictionaryInfo() {
		return new SoundDictionaryInfo(this);
	}

	@Override
	public final SoundData getSoundData(int index) throws sldExceptionResource, IOException {
		return soundCore.getSoundData(index);
	}

	@Override
	public final void writeSoundData(int index, String path) throws sldExceptionResource, IOException {
		RandomAccessFile out = null;
		try {
			// In "rw" mode RandomAccessFile creates the file if it does not exist and does not
			// truncate it by itself. The finally block closes it even when the write fails.
			out = new RandomAccessFile(path, "rw");
			soundCore.writeSoundData(index, out);
		} finally {
			if (out != null) out.close();
		}
	}

	@Override
	public final void setStringHandler(sldStr stringHandler) {
	}

	@Override
	public void close() {
		// Only the native core is closed here.
		if (nativeCore != null) nativeCore.close();
	}

	@Override
	public void initProtection() {
		soundCore.initProtection();
	}

	@Override
	public void open(String file_name, String sounddata, sldTranslatorListener[] sldTrans, sldPRC protectedResource) throws sldExceptionResource, sldExceptionStr {
		if (nativeCore == null) {
			nativeCore = new Native();
		}
		// sounddata is passed as both the data argument and the info-file argument. A non-zero
		// result throws before any SoundCore is created.
		if (nativeCore.open(file_name + "/", sounddata, sounddata) != 0) {
			throw new sldExceptionResource(sldConst.PRC_ERROR_RESOURCE_NOT_FOUND);
		}

		soundCore = new SoundCore();
		soundCore.open(file_name, sounddata, sldTrans, protectedResource);
	}

	@Override
	public boolean registerSerialNumber(String s0, String s1) {
		return true;
	}

	@Override
	public void saveRegistration() {

	}
}
