package com.evrivo.lvl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;
import com.android.vending.licensing.ServerManagedPolicy$LicenseResponse;

public class LVLChecker {
	private Context context;
	private ServerManagedPolicy policy;
	private LicenseChecker licenseChecker;
	private static final byte[] salt= new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public LVLChecker(Context context) {
		this.context = context;
		String deviceId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		policy = new ServerManagedPolicy(this.context,new AESObfuscator(salt, this.context.getPackageName(), deviceId));
	
	}

	/**
	 * Grants access when policy.a() is true. Otherwise access is refused if the device is online
	 * or policy.b() is NOT_LICENSED; offline with any other last response, it is still granted.
	 */
	public final boolean allowAccess() {
		if (!policy.a()) {
			boolean network = false;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
				network = true;
			if (network || policy.b() == ServerManagedPolicy$LicenseResponse.NOT_LICENSED)
				return false;
		}
		return true;
	}

	public final void release() {
		if (licenseChecker != null)
			licenseChecker.a();
	}
}
