/*
 * Checked exception with a message, caught in RequestUtils.blowfishCrypt.
 */
package com.evrivo.guard;

public class BlowfishException extends Exception {
	public BlowfishException(String description) {
		super(description);
	}
}
