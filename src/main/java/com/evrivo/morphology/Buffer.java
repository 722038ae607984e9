package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CString;

/**
 * Pairs a shared CString array with a position. ptr and inc return new views over the same array
 * without moving this one, while reset rewinds in place.
 */
class Buffer {
	CString[] values;
	int pos;
	public Buffer(int len) {
		values = new CString[len];
	}
	public Buffer(CString[] values, int pos) {
		this.values = values;
		this.pos = pos;
	}
	public Buffer ptr(int i) {
		return new Buffer(values, i);
	}
	public Buffer inc(int i) {
		return new Buffer(values, pos + i);
	}
	public void reset() {
		pos = 0;
	}
}
