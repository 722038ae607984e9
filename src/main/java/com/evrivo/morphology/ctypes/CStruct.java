package com.evrivo.morphology.ctypes;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

public class CStruct extends CObject {

	CObject[] values;
	int count;
	Class[] fields;
	int size;

	protected CStruct(Class[] fields, int size) {
		count = fields.length;
		this.fields = fields;
		this.size = size;
	}

	@Override
    public int sizeOf() {

		if (values != null) {
			size = 0;
			for (int i=0; i<values.length; i++) {
				size += values[i].sizeOf();
			}
		}

		return size;
	}

	public CObject getValue(int id) {
		return values[id];
	}

	public void setValue(int id, CObject value) {

		if (values == null) {
			values = new CObject[count];
		}

		values[id] = value;
	}

	@Override
    public void read(DataInput in, int optSize) throws IOException {

		values = new CObject[count];

		for (int i=0; i<count; i++) {

			try {
				CObject o = (CObject)fields[i].newInstance();
				o.read(in, optSize);
				setValue(i, o);

				optSize -= o.sizeOf();
			}
			catch (InstantiationException ex) {
				ex.printStackTrace();
				throw new IllegalArgumentException();
			}
			catch (IllegalAccessException ex) {
				ex.printStackTrace();
				throw new IllegalArgumentException();
			}
		}
	}

	@Override
    public boolean equals(Object other) {

		if (other == null || !getClass().equals(other.getClass())) {
			return false;
		}
		else if (other == this) {
			return true;
		}
		else {
			final CStruct cstruct = (CStruct)other;

			if (values == null && cstruct.values == null) {
				return true;
			}
			else if (values != null && cstruct.values != null) {
				if (values.equals(cstruct.values)) {
					return true;
				}
				else {
					for (int i=0; i<count; i++) {
						CObject a = values[i];
						CObject b = cstruct.values[i];
						if (a == b || (a != null && b != null && a.equals(b))) {
							continue;
						}
						else {
							return false;
						}
					}

					return true;
				}
			}
			else {
				return false;
			}
		}
	}

	@Override
    public int hashCode() {

		int hash = 7;
		hash = 37 * hash + ((fields != null)? fields.hashCode() : 0);
		hash = 37 * hash + Arrays.hashCode(values);
		return hash;
	}

	@Override
    public String toString() {

		StringBuffer buf = new StringBuffer("{'");
		buf.append(getClass().getName());
		buf.append("'");

		for (int i=0; i<count; i++) {
			buf.append(", ").append(i).append("(").append(fields[i]).append(")=");
			buf.append(getValue(i));
		}

		buf.append("}");

		return buf.toString();
	}

	public int length() {
		return count;
	}
}
