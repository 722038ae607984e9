package com.evrivo.morphology.ctypes;

import com.evrivo.engine.HexUtils;

import java.io.DataInput;
import java.io.IOException;

/**
 * Short references use 16bits thus restricting
 * them to point in the range [0, 65536).
 */
public class CShortReference extends CReference {

	public CShortReference(Class clazz) {
		super(clazz);
	}

	@Override
    public int sizeOf() {
		return 2;
	}

	@Override
	public void read(DataInput in, int optSize) throws IOException {
		setReferenceValue(HexUtils.readUnsignedShort(in));
	}

}
