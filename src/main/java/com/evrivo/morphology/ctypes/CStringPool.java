package com.evrivo.morphology.ctypes;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CStringPool {

	private static Vector pool = new Vector();

	private static Hashtable unlocked = new Hashtable();
	private static Hashtable locked = new Hashtable();

	private static Hashtable map = new Hashtable();
	private static Hashtable imap = new Hashtable();

	private static int checkouts = 0;
	private static int checkins = 0;

	public static void printInfo() {

		System.err.println("[ Checked in/out/delta: " + checkins + " / " + checkouts + " / " + (checkouts - checkins)
			+ ", Size l/u: " + pool.size() + " / " + map.size() + " ]");
	}

	static char[] create(int length) {
		return new char[length+1];
	}

	static boolean validate(char[] o, int length) {
		return (o != null) && o.length > length;
	}

	static void reset(char[] o, int len) {

		for (int i=0; i<=len; i++) {
			o[i] = 0;
		}
	}

	public synchronized static char[] checkOut(int length, Object key) {

		char[] o;

		if (unlocked.size() > 0) {

			Enumeration e = unlocked.keys();

			while (e.hasMoreElements()) {
				o = (char[])e.nextElement();
				if (validate(o, length)) {
					Integer i = (Integer)unlocked.remove(o);
					bind(o, key);
					locked.put(o, i);
					reset(o, length);
					++checkouts;
					return o;
				}
			}
		}

		o = create(length);
		bind(o, key);
		locked.put(o, new Integer(pool.size()));
		pool.addElement(o);
		++checkouts;
		return o;
	}

	public synchronized static void cleanUp() {

		Enumeration e = imap.keys();
		Vector toRemove = new Vector();

		while (e.hasMoreElements()) {
			WeakReference ref = (WeakReference)e.nextElement();
			if (ref.get() == null) {
				char[] o = (char[])(imap.get(ref));
				toRemove.addElement(o);
			}
		}

		int length = toRemove.size();

		for (int i=0; i<length; i++) {
			char[] o = (char[])(toRemove.elementAt(i));
			checkIn(o);
		}
	}

	private static void bind(char[] o, Object ref) {

		WeakReference r = new WeakReference(ref);
		map.put(o, r);
		imap.put(r, o);
	}

	private static void unbind(char[] o) {

		WeakReference r = (WeakReference)map.remove(o);
		if (r != null) {
			imap.remove(r);
		}
	}

	public synchronized static void checkIn(char[] o) {

		Integer i = (Integer)locked.remove(o);
		if (i != null) {
			unlocked.put(o, i);
			unbind(o);
			++checkins;
		}
	}
}
