package com.evrivo.morphology.ctypes;

import com.evrivo.engine.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Simulates a reference to an objects from a byte stream.
 * <p>
 * Every reference refers to a section after the current one.
 */
public class CReference extends CObject {

	private int referenceValue;
	private Class clazz;

	public CReference() {}

	public CReference(Class clazz) {
		this.clazz = clazz;
	}

	@Override
    public int sizeOf() {
		return 4;
	}

	@Override
    public void read(DataInput in, int optSize) throws IOException {
		setReferenceValue(HexUtils.readInt(in));
	}

	@Override
    public boolean equals(Object obj) {

		if (!(obj instanceof CReference)) {
			return false;
		}
 		else {
			final CReference other = (CReference)obj;
			return clazz == other.clazz && getReferenceValue() == other.getReferenceValue();
		}

	}

	@Override
    public int hashCode() {

		int hash = 5;
		hash = 17 * hash + ((clazz != null)? clazz.hashCode() : 0);
		hash = 17 * hash + referenceValue;

		return hash;
	}

	public Class getReferencedClass() {
		return clazz;
	}

	public void setReferencedClass(Class clazz) {
		this.clazz = clazz;
	}

	public int getReferenceValue() {
		return referenceValue;
	}

	public void setReferenceValue(int referenceValue) {
		this.referenceValue = referenceValue;
	}

	public int getReferencedTypeSize() {

		if (clazz == null) {
			return 0;
		}
		else {
			try {
				CObject o = (CObject)(clazz.newInstance());
				return o.sizeOf();
			}
			catch (InstantiationException ex) {
				ex.printStackTrace();
			}
			catch (IllegalAccessException ex) {
				ex.printStackTrace();
			}
		}
		return 0;
	}

	public CObject readReferencedValue(DataInput in, int optSize) throws IOException {

		in.skipBytes(referenceValue);

		try {
			CObject o = (CObject)(clazz.newInstance());
			o.read(in, optSize);
			return o;
		}
		catch (InstantiationException ex) {
			ex.printStackTrace();
		}
		catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}

		return null;
	}


	/**
	 * Reads directly from source array.
	 */
	public CObject readReferencedValue(byte[] in, int offset, int size) throws IOException {

		int start = offset + referenceValue;

		try {
			CObject o = (CObject)(clazz.newInstance());
			o.read(new DataInputStream(new ByteArrayInputStream(in, start, size - referenceValue)), size - referenceValue);
			return o;
		}
		catch (InstantiationException ex) {
			ex.printStackTrace();
		}
		catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public static class CStringReference extends CReference {

		public CStringReference() {
			setReferencedClass(CString.class);
		}
	}

}
