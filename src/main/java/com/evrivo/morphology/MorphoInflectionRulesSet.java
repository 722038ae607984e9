package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CReference;
import com.evrivo.morphology.ctypes.CStruct;
import com.evrivo.morphology.ctypes.CVector;

/**
 * A CStruct of two fields in order: a string reference for the precondition and a vector of
 * inflection rules. Each of those rules points either to a string or to another rule set,
 * depending on its low bit.
 */
public class MorphoInflectionRulesSet extends CStruct {
	public static final int FIELD_PRECONDITION = 0;
	public static final int FIELD_RULES = 1;
	private static final Class[] FIELDS = new Class[] {
		CReference.CStringReference.class,
		MorphoInflectionRule.Vector.class,
	};

	public MorphoInflectionRulesSet() {
		super(FIELDS, 12);
	}
	public CReference getPrecondition() {
		return (CReference) getValue(FIELD_PRECONDITION);
	}
	public CVector getRules() {
		return (CVector) getValue(FIELD_RULES);
	}
}
