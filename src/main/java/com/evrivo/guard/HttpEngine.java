/*
 * Starts one GuardRequestTask for a request, with its result going to the given handler.
 */
package com.evrivo.guard;

import android.os.Handler;

public class HttpEngine {

	public final void execute2(Request request, Handler handler) {
		new GuardRequestTask(this, handler).execute(new Request[]{request});
	}
}
