/*
 * Sound engine contract: word lookup, sound data retrieval and file export, plus dictionary info
 * and the protection lifecycle from IProtectedResource.
 */
package com.evrivo.wrappers.sound;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.IProtectedResource;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldStr;
import com.evrivo.sound.SoundData;

import java.io.IOException;

public interface ISoundCore extends IProtectedResource {
	int findWord(String text) throws IOException;
	IDictionaryInfo getDictionaryInfo();
	SoundData getSoundData(int index) throws sldExceptionResource, IOException;
	void writeSoundData(int index, String path) throws sldExceptionResource, IOException ;
	void setStringHandler(sldStr stringHandler);
}
