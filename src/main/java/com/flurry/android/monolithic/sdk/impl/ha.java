/*
 * Captures a gz, a key string and a long; a(session) first calls gz.access$2300, then passes the
 * key and boxed long to gz.a.
 */
package com.flurry.android.monolithic.sdk.impl;

class ha implements fr {
    final gz c;
    final String a;
    final long b;

    ha(gz eventStore, String str, long j) {
        this.c = eventStore;
        this.a = str;
        this.b = j;
    }

    @Override
    public void a(fq session) throws Exception {
        gz.access$2300(this.c, session, this.a);
        // Store the long value under the key
        this.c.a(this.a, Long.valueOf(this.b));
    }
}
