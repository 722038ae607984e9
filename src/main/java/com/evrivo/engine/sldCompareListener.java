package com.evrivo.engine;

/**
 * An interface that is triggered when normal compare resource<br>
 * can not make a decision on a symbol processing.<br>
 * @see sldCompare#setCompareListener(sldCompareListener)
 */
public interface sldCompareListener {
	/**
	 * Returns a mass for a character whose table mass is 0; returning 0 keeps it ignored.
	 */
	public int zeroMass (char ch);
}
