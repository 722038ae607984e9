package com.evrivo.morphology.ctypes;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldStr;

import java.io.DataInput;
import java.io.IOException;

public class CString extends CObject {

	public char[] values;
	public int pos;

	public CString() {
	}

	public CString(CString source) {
		values = source.values;
		pos = source.pos;
	}

	public CString(String value) {
		int len = value.length();
		values = new char[((len > 0) && (value.charAt(len-1) == 0)) ? len : len+1];
		value.getChars(0, len, values, 0);
		pos = 0;
	}

	public CString(char[] values, int pos) {
		this.values = values;
		this.pos = pos;
	}

	public CString(int size) {
		values = new char[size];
		pos = 0;
	}

	public CString ptr(int p) {
		return new CString(values, p);
	}

	public CString inc(int p) {
		return new CString(values, pos + p);
	}

	@Override
    public String toString() {

		int i;
		StringBuffer buf = new StringBuffer(10);

		for (i=pos; i<values.length; i++) {

			if (values[i] != 0) {
				buf.append(values[i]);
			}
			else {
				break;
			}
		}

		return buf.toString();
	}

	public CString copy(CString source) {

		sldStr.strWNCopy(values, pos, source.values, source.pos, sldStr.strWLen(source.values, source.pos));
		return this;
	}

	public int strCmp(CString obj) {

		return (obj == null)? -1 : sldStr.strWNCmp(values, pos, obj.values, obj.pos, sldStr.strWLen(values, pos));
	}

	public int strCmp(char[] obj) {

		return (obj == null)? -1 : sldStr.strWNCmp(values, pos, obj, 0, sldStr.strWLen(values, pos));
	}

	public CString next() {
		pos++;
		return this;
	}

	public int length() {
		return sldStr.strWLen(values, pos);
	}

	@Override
    public void read(DataInput in, int optSize) throws IOException {

		String value = HexUtils.readAsciizString(in, optSize);

		int len = value.length();

		if (values == null || length() < (len + 1)) {
			values = new char[len+1];
			pos = 0;
		}

		value.getChars(0, len, values, pos);
		// terminating 0
		values[pos+len] = 0;
	}

	@Override
    public int sizeOf() {
		return length() + 1;
	}
}
