package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CStruct;

/**
 * A CStruct with a single field, a vector of state descriptions, which getStates returns cast to
 * MorphoStateDescription.Vector.
 */
public class MorphoStateDescriptionTable extends CStruct {
	public static final int FIELD_STATES=0;

	private static final Class[] FIELDS={
		MorphoStateDescription.Vector.class,
	};

	public MorphoStateDescriptionTable() {
		super(FIELDS, 4);
	}
	public MorphoStateDescription.Vector getStates() {
		return (MorphoStateDescription.Vector) getValue(FIELD_STATES);
	}
	
	
}
