/*
 * Binds native methods that open files, read header values by integer key and fetch base forms;
 * loadLibrary must run first, and it loads the library once per class.
 */
package com.evrivo.morphology.jni;

public class Native
{
	private static boolean loaded = false;
	public static void loadLibrary(String path)
	{
		if(!loaded)
		{
			System.load(path);
			loaded = true;
		}
	}
	private long morphoPtr = 0L;
	public native int open(String filename, String ufiles);
	public native void close();
	public native String getHeaderString(int key);
	public native int getHeaderInt(int key);
	public native String[] getBaseForms(String word);
	public final String getHeader(int key)
	{
		// Keys 3 and 4 are read as ints and returned as decimal text.
		if(key == 3 || key == 4)
			return String.valueOf(getHeaderInt(key));
		else
			return getHeaderString(key);
	}
}
