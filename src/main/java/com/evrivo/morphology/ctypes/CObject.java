package com.evrivo.morphology.ctypes;

import java.io.DataInput;
import java.io.IOException;

public abstract class CObject {

	/**
	 * Reads the value from the given data source.
	 */
	public abstract void read(DataInput in, int optSize) throws IOException;

	public abstract int sizeOf();
}
