package com.evrivo.morphology.ctypes;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public abstract class CVector extends CStruct {

	public static int FIELD_BSIZE = 0;
	public static int FIELD_DATA = 1;

	private final static Class[] FIELDS = {
		CInteger.UInt32.class,		// size of the data;
		CRaw.class				// raw element data
	};

	private int count;
	private int elementSize;

	protected CVector() {
		super(FIELDS, 8);

		// We estimate the size of the element through the specific CObject instance
		elementSize = getElementInstance().sizeOf();
	}

	protected byte[] getData() {
		CRaw r = (CRaw)getValue(FIELD_DATA);
		return r.getData();
	}

	protected abstract CObject getElementInstance();

	public CObject get(int idx) {

		byte[] data = ((CRaw)getValue(FIELD_DATA)).getData();
		DataInputStream elemIn = new DataInputStream(new ByteArrayInputStream(data, elementSize * idx, data.length - elementSize * idx));
		CObject element = getElementInstance();

		try {
			element.read(elemIn, elementSize);
			return element;
		}
		catch (IOException ex) {
			ex.printStackTrace();
			throw new IllegalStateException(ex.getMessage());
		}
	}

	public int size() {
		return count;
	}

	@Override
    public void read(DataInput in, int optSize) throws IOException {

		CInteger.UInt32 bs = new CInteger.UInt32();
		bs.read(in, optSize);
		int remaining = optSize - bs.sizeOf();

		setValue(FIELD_BSIZE, bs);

		CRaw raw = new CRaw();

		// Read in the array right after the header...
		raw.read(in, bs.intValue());
		setValue(FIELD_DATA, raw);

		count = raw.getData().length/elementSize;
	}

	@Override
    public String toString() {

		StringBuffer buf = new StringBuffer("[");

		for (int i = 0; i < count; i++) {

			if (i > 0) {
				buf.append(", ");
			}
			buf.append(get(i));
		}

		buf.append("]");

		return buf.toString();
	}
}
