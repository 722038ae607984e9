/*
 * Java side of a native sound library. loadLibrary loads the library from a path once, and later
 * calls skip the load because of the static flag.
 */
package com.evrivo.sound.jni;

/** @noinspection JniMissingFunction*/
public class Native {
	private static boolean loaded = false;

	private long corePtr;
	private long soundPtr;

	public static void loadLibrary(String lib_path)
	{
		if (!loaded) {
			System.load(lib_path);
			loaded = true;
		}
	}

	public native int open(String path, String sounddata, String infofile);
	public native int writeWord(int index, String filepath);
	public native int findWord(String word);
	public native void close();
	public native Object getSoundInfo(int group, int key);
}
