package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CInteger;
import com.evrivo.morphology.ctypes.CReference;
import com.evrivo.morphology.ctypes.CStruct;

/**
 * A CStruct of seven fields in order: two string references for the precondition and the rule, a
 * signed char, three unsigned chars and an inflection rule whose target depends on its low bit.
 * Each FIELD_ constant gives one field's position in that list.
 */
public class OneCallParameters extends CStruct {
	public static final int FIELD_PRECONDITION = 0;
	public static final int FIELD_RULE = 1;
	public static final int FIELD_PRE_LAST = 2;
	public static final int FIELD_RULE_LEN = 3;
	public static final int FIELD_ONLY_ONE_VARIANT = 4;
	public static final int FIELD_MATCH_PREVIOUS = 5;
	public static final int FIELD_RULESET = 6;
	private static final Class[] FIELDS = new Class[] { 
		CReference.CStringReference.class,
		CReference.CStringReference.class, 
		CInteger.Char.class,
		CInteger.UnsignedChar.class,
		CInteger.UnsignedChar.class,
		CInteger.UnsignedChar.class,
		MorphoInflectionRule.class 
	};

	public OneCallParameters() {
		super(FIELDS, 16);
	}
}
