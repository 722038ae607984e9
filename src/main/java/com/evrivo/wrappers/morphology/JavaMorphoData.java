/*
 * Morphology backend written in Java that passes each call, with all its arguments, to one
 * MorphoData instance created together with the wrapper. Dictionary info comes from
 * MorphoData.getInfo rather than from a separate info class.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldExceptionStr;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.morphology.IMorphology;
import com.evrivo.morphology.MorphoData;
import com.evrivo.morphology.WordForm;

public class JavaMorphoData implements IMorphology, IMorphologyCore {
	private MorphoData morphoData = new MorphoData();

	@Override
	public final IDictionaryInfo getDictionaryInfo() {
		return morphoData.getInfo();
	}

	@Override
	public final void open(String file_name, String morphodata, sldTranslatorListener[] sldTrans, sldPRC protectedResource) throws sldExceptionResource, sldExceptionStr{
		morphoData.open(file_name, morphodata, sldTrans, protectedResource);
	}
	@Override
	public final void close() throws sldExceptionResource {
		morphoData.close();
	}
	@Override
	public WordForm[] getBaseForms(String word) {
		return morphoData.getBaseForms(word);
	}
}
