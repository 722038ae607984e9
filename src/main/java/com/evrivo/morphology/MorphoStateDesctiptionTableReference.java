package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CReference;

/**
 * A reference whose target class is set to MorphoStateDescriptionTable on construction.
 */
public class MorphoStateDesctiptionTableReference extends CReference {
	public MorphoStateDesctiptionTableReference(){
		setReferencedClass(MorphoStateDescriptionTable.class);		
	}
}
