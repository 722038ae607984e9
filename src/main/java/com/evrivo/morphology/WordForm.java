/*
 * Holds a word, its form names and a translate flag; the copy constructor gives the copy its own
 * formNames array.
 */
package com.evrivo.morphology;

public class WordForm {

	public String word;
	
	public String[] formNames;
	
	public boolean translate;

	public WordForm() {
	}
	
	public WordForm(WordForm wf) {
		this.word = wf.word;
		this.translate = wf.translate;
		if (wf.formNames != null) {
			this.formNames = new String[wf.formNames.length];
			System.arraycopy(wf.formNames, 0, this.formNames, 0, wf.formNames.length);
		}
	}
	
}
