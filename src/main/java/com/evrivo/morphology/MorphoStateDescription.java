package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CObject;
import com.evrivo.morphology.ctypes.CReference;
import com.evrivo.morphology.ctypes.CStruct;
import com.evrivo.morphology.ctypes.CVector;

/**
 * A CStruct of three string references, for the description, the template and the question,
 * followed by a reference to a state description table. Its nested Vector creates each element as
 * a new MorphoStateDescription, and getState casts the element at an index back to that type.
 */
public class MorphoStateDescription extends CStruct {
	public static final int FIELD_DESCRIPTION=0;
	public static final int FIELD_TEMPL=1;
	public static final int FIELD_QUESTION=2;
	public static final int FIELD_table=3;

	private static final Class[] FIELDS={
		CReference.CStringReference.class,
		CReference.CStringReference.class,
		CReference.CStringReference.class,
		MorphoStateDesctiptionTableReference.class
	};

	public MorphoStateDescription() {
		super(FIELDS, 16);
	}
	public static class Vector extends CVector {
		protected CObject getElementInstance() {
			return new MorphoStateDescription();
		}

		public MorphoStateDescription getState(int i) {
			return (MorphoStateDescription) get(i);
		}
	}
	
	
}
