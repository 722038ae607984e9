package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CObject;
import com.evrivo.morphology.ctypes.CReference;
import com.evrivo.morphology.ctypes.CString;
import com.evrivo.morphology.ctypes.CVector;

/**
 * A reference whose target type follows from the low bit of its value. An even value links to a
 * MorphoInflectionRulesSet and an odd one to a CString. setReferenceValue picks the class again on
 * every change, including when the copy constructor copies a value, and Vector builds its elements
 * as this type.
 */
public class MorphoInflectionRule extends CReference {

	public static class Vector extends CVector{

		protected CObject getElementInstance() {
			return new MorphoInflectionRule();
		}

		public MorphoInflectionRule getRule(int i) {
			return (MorphoInflectionRule) get(i);
		}
	}

	public MorphoInflectionRule() {
	}
	MorphoInflectionRule(MorphoInflectionRule source) {
		setReferenceValue(source.getReferenceValue());
	}

	/**
	 * For example, 12 links to a rule set and 13 to a string rule.
	 */
	public boolean isIsLinkToRuleset() {
		return (getReferenceValue() & 1) == 0;
	}
	public void setReferenceValue(int referenceValue) {
		super.setReferenceValue(referenceValue);
		if(isIsLinkToRuleset()){
			setReferencedClass(MorphoInflectionRulesSet.class);
		}
		else {
			setReferencedClass(CString.class);
		}
	}

	public String toString() {
		return isIsLinkToRuleset()?"ruleSet["+String.valueOf(getReferenceValue())+"]":"rule["+String.valueOf(getReferenceValue())+"]";
	}
}
