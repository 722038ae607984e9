package com.evrivo.morphology.ctypes;

import java.io.DataInput;
import java.io.IOException;

public class CRaw extends CObject {

	private byte[] data;

	@Override
    public int sizeOf() {
		return data.length;
	}

	@Override
    public void read(DataInput in, int optSize) throws IOException {
		data = new byte[optSize];
		in.readFully(data);
	}

	byte[] getData() {
		return data;
	}
}
