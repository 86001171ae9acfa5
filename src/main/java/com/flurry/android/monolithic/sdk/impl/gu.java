/*
 * Implements fs with a body identical to gt: every argument goes unchanged to gr.access$2400.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

final class gu implements fs {
    @Override
    public void a(fq session, fr action, gx requestData, HashMap<String, Object> hashMap) throws Exception {
        gr.access$2400(session, action, requestData, hashMap);
    }
}
