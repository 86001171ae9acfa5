// Stand-in for a type of the Flurry SDK: something that runs an action on a session, given the
// request data and a map of values.
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

interface fs {
	void a(fq session, fr action, gx requestData, HashMap<String, Object> hashMap) throws Exception;
}
