/*
 * Morphology backend that sends each call to the native morphology Native core. open creates the
 * Native object on first use, then opens the data, and close releases it. Both getBaseForms and
 * the MorphoDictionaryInfo that getDictionaryInfo returns read through nativeCore, so open must
 * succeed before either is used. getBaseForms turns the flat native result into one WordForm for
 * each distinct base form.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.enciclopedia_catalana.catalan_english.Utils;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.morphology.WordForm;
import com.evrivo.morphology.jni.Native;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JNIMorphoData implements IMorphologyCore {

	Native nativeCore;

	@Override
	public final IDictionaryInfo getDictionaryInfo() {
		return new MorphoDictionaryInfo(this);
	}

	@Override
	public final void open(String file_name, String morphodata, sldTranslatorListener[] sldTrans, sldPRC protectedResource) throws sldExceptionResource {
		if (nativeCore == null ) {
			nativeCore = new Native();
		}
		// A "/" is appended to file_name, and sldTrans and protectedResource are not used. Any
		// non-zero native result becomes PRC_ERROR_RESOURCE_NOT_FOUND.
		if (nativeCore.open(file_name + "/", morphodata) != 0) {
			throw new sldExceptionResource(sldConst.PRC_ERROR_RESOURCE_NOT_FOUND);
		}
	}
	@Override
	public final void close() {
		if (nativeCore != null) nativeCore.close();
	}


	@Override
	public WordForm[] getBaseForms(String word) {
		String converted_word = Utils.stripAccents(word);
		String[] forms = nativeCore.getBaseForms(converted_word);
		WordForm[] base_forms;

		// A null native result gives null, not an empty array.
		if (forms == null) {
			base_forms = null;
		} else {
			// native result is a flat list of (base form, form name) pairs
			HashMap list = new HashMap();
			// Walks whole pairs only; with an odd length, the last lone element is ignored. For
			// example, ["a","x","a","y","b","x","a","x"] groups into a:[x,y] and b:[x], because
			// the repeated "a","x" pair is skipped.
			for (int i = 0; i < forms.length/2; i++) {
				ArrayList current_list = (ArrayList) list.get(forms[i*2]);

				if (current_list == null) current_list = new ArrayList();
				if (!current_list.contains(forms[i*2 + 1])) current_list.add(forms[i*2 + 1]);
				list.put(forms[i*2], current_list);
			}

			// The result follows HashMap key order, not the native order of the pairs.
			base_forms = new WordForm[list.size()];
			int nform = 0;
			for (Iterator iterator = list.keySet().iterator(); iterator.hasNext(); nform++) {
				base_forms[nform] = new WordForm();
				base_forms[nform].word = (String)iterator.next();
				ArrayList formNames = (ArrayList)list.get(base_forms[nform].word);
				base_forms[nform].formNames = (String[])formNames.toArray(new String[formNames.size()]);
			}
		}

		return base_forms;
	}
}
