package com.evrivo.guard;

import java.net.URLEncoder;
import java.nio.channels.UnsupportedAddressTypeException;

public class Request {

	public enum Type {
		HTTP_GET
	}

	private Type type;

	private StringBuffer query;

	public Request(Type type) {
		this.type = type;
		this.query = new StringBuffer();
	}

	public final String buildUrl() {
		if (this.type != Type.HTTP_GET) {
			throw new UnsupportedAddressTypeException();
		}
		return "http://sld1.activation.example/fcgid/sld1_android.fcg?"
				+ query.toString();
	}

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
