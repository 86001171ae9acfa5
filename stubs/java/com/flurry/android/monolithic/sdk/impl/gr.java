// Stand-in for a type of the Flurry SDK: the entry point gt and gu forward to. It runs the action
// on the session; the request data and map only travel along.
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

final class gr {
	private gr() {
	}

	static void access$2400(fq session, fr action, gx requestData, HashMap<String, Object> hashMap) throws Exception {
		action.a(session);
	}
}
