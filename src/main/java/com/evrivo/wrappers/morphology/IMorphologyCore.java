/*
 * Morphology engine contract on top of IMorphology: open loads data from a file name and a data
 * name, close releases it, and getDictionaryInfo reports its metadata.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldExceptionStr;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.morphology.IMorphology;

public interface IMorphologyCore extends IMorphology {
	IDictionaryInfo getDictionaryInfo();
	void open(String file_name, String morphodata, sldTranslatorListener[] sldTrans, sldPRC protectedResource) throws sldExceptionResource, sldExceptionStr;
	void close() throws sldExceptionResource;
}
