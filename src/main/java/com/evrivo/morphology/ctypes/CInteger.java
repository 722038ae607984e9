package com.evrivo.morphology.ctypes;

import com.evrivo.engine.HexUtils;

import java.io.DataInput;
import java.io.IOException;

public abstract class CInteger extends CObject {

	protected int value;

	public int intValue() {
		return value;
	}

	@Override
    public String toString() {
		return String.valueOf(value);
	}

	@Override
    public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}
		else if (getClass() != obj.getClass()) {
			return false;
		}
		else {
			final CInteger other = (CInteger)obj;
			return value == other.value;
		}
	}

	@Override
    public int hashCode() {
		return value;
	}

	public static class Char extends CInteger {

		@Override
        public void read(DataInput in, int optSize) throws IOException {

			value = in.readByte();
		}

		@Override
        public int sizeOf() {
			return 1;
		}
	}

	public static class UnsignedChar extends CInteger {

		@Override
        public void read(DataInput in, int optSize) throws IOException {

			value = HexUtils.readUnsignedByte(in);
		}

		@Override
        public int sizeOf() {
			return 1;
		}
	}


	public static class UnsignedShort extends CInteger {

		@Override
        public void read(DataInput in, int optSize) throws IOException {

			value = HexUtils.readUnsignedShort(in);
		}

		@Override
        public int sizeOf() {
			return 2;
		}
	}


	public static class UInt32 extends CInteger {

		@Override
        public void read(DataInput in, int optSize) throws IOException {

			value = HexUtils.readInt(in);
		}

		@Override
        public int sizeOf() {
			return 4;
		}
	}
}
