package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CReference;
import com.evrivo.morphology.ctypes.CStruct;

/**
 * A CStruct whose three fields are, in order, a string reference for the name, a reference to a
 * state description table and a vector of inflection rules. getIflectionTables returns the third
 * field.
 */
public class MorphoClass extends CStruct {
	public static final int FIELD_NAME=0;
	public static final int FIELD_TABLE=1;
	public static final int FIELD_INFLECTION_TABLES=2;
	private static final Class[] FIELDS={
		CReference.CStringReference.class,
		MorphoStateDesctiptionTableReference.class,
		MorphoInflectionRule.Vector.class
	};
	public MorphoClass() {
		super(FIELDS, 16);
	}
	public MorphoInflectionRule.Vector getIflectionTables() {
		return (MorphoInflectionRule.Vector) getValue(FIELD_INFLECTION_TABLES);
	}
	
	
}
