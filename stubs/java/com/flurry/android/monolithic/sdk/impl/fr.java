// Stand-in for a type of the Flurry SDK: an action run on a session.
package com.flurry.android.monolithic.sdk.impl;

interface fr {
	void a(fq session) throws Exception;
}
