package com.evrivo.morphology.ctypes;

import java.util.Hashtable;

/**
 * This is a place where CReferences are stored to guarantee
 * caching of resolved objects.
 */
public class CHeap {

	private final static CObject NULL = new CReference();

	private Hashtable heap;

	public CHeap() {
		heap = new Hashtable();
	}

	public void registerReference(CReference ref, CObject o) {

		if (o == null) {
			heap.put(ref, NULL);
		}
		else {
			heap.put(ref, o);
		}
	}

	public CObject resolveReference(CReference ref) {

		CObject o = (CObject)(heap.get(ref));
		return (o == NULL)? null : o;
	}

	public void clear() {
		heap.clear();
	}
}
