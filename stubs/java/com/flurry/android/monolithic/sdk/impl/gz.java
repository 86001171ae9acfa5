// Stand-in for a type of the Flurry SDK: an event store, keeping values by key and, for each key,
// the session that last wrote to it.
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

class gz {
	final HashMap<String, Object> values = new HashMap<String, Object>();
	final HashMap<String, fq> sessions = new HashMap<String, fq>();

	void a(String key, Object value) {
		values.put(key, value);
	}

	/** Notes the session writing to the key (ha calls it before storing the value). */
	static void access$2300(gz store, fq session, String key) {
		store.sessions.put(key, session);
	}
}
