/*
 * Builds the query of a GET URL from parameters, optionally encrypting the values, and appends it
 * to the server string.
 */
package com.evrivo.guard;

import java.net.URLEncoder;
import java.nio.channels.UnsupportedAddressTypeException;

public class Request {

	public enum Type {
		HTTP_GET
	}

	private Type type;

	private StringBuffer query;

	private String server;

	public Request(Type type, String server) {
		this.type = type;
		this.server = server;
		this.query = new StringBuffer();
	}

	/**
	 * Throws for any type other than HTTP_GET; the server string is prefixed unchanged, so it must
	 * already end where the query begins.
	 */
	public final String buildUrl() {
		if (this.type != Type.HTTP_GET) {
			throw new UnsupportedAddressTypeException();
		}
		return server + query.toString();
	}

	/**
	 * Joins parameters with "&" after the first one. With encrypt set, the value goes through
	 * blowfishCrypt and then Blowfish.encrypt before URL-encoding; any exception is printed and
	 * not rethrown.
	 */
	public final void addParam(String key, String value, boolean encrypt) {
		try {
			String paramVal;

			if (encrypt) {
				paramVal = Blowfish.encrypt(RequestUtils.encryptString(value));
			} else {
				paramVal = value;
			}
			if (this.query.length() != 0) {
				this.query.append("&");
			}
			this.query.append(URLEncoder.encode(key));
			this.query.append("=");
			this.query.append(URLEncoder.encode(paramVal));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
