/*
 * Sound backend written in Java that sends every operation to one SoundCore created with the
 * wrapper. Because the SoundCore exists from construction, calls do not fail on a null core before
 * open. Equality and hashing follow the wrapped SoundCore, so two wrappers around equal cores are
 * equal and hash alike. saveRegistration does nothing.
 */
package com.evrivo.wrappers.sound;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldExceptionStr;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.SoundCore;
import com.evrivo.sound.SoundData;

import java.io.IOException;
import java.io.RandomAccessFile;

public class JavaSoundCore implements ISoundCore {
	private SoundCore soundCore = new SoundCore();

	@Override
	public final int findWord(String text) throws IOException {
		return soundCore.findWord(text);
	}

	@Override
	public final IDictionaryInfo getDictionaryInfo() {
		return soundCore.getInfo();
	}

	@Override
	public final SoundData getSoundData(int index) throws sldExceptionResource, IOException {
		return soundCore.getSoundData(index);
	}

	@Override
	public final void writeSoundData(int index, String path) throws sldExceptionResource, IOException {
		RandomAccessFile out = null;
		try {
			// In "rw" mode the file is created if absent and is not truncated by RandomAccessFile
			// itself. The finally block closes it even when writing throws.
			out = new RandomAccessFile(path, "rw");
			soundCore.writeSoundData(index, out);
		} finally {
			if (out != null) out.close();
		}
	}

	@Override
	public final void setStringHandler(sldStr stringHandler) {
		soundCore.setStringHandler(stringHandler);
	}

	@Override
	public void close() throws sldExceptionResource {
		soundCore.close();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof JavaSoundCore) return soundCore.equals(((JavaSoundCore)o).soundCore);
		if (o instanceof SoundCore) return soundCore.equals(o);
		return false;
	}

	@Override
	public int hashCode() {
		// Derived only from the wrapped core, offset by a fixed constant, so equal wrappers give
		// equal hashes.
		return soundCore.hashCode() + 42;
	}

	@Override
	public void initProtection() {
		soundCore.initProtection();
	}

	@Override
	public void open(String file_name, String sounddata, sldTranslatorListener[] sldTrans, sldPRC protectedResource) throws sldExceptionResource, sldExceptionStr {
		soundCore.open(file_name, sounddata, sldTrans, protectedResource);
	}

	@Override
	public boolean registerSerialNumber(String s0, String s1) {
		return soundCore.registerSerialNumber(s0, s1);
	}

	@Override
	public void saveRegistration() {

	}
}
