/*
 * Implements fs by forwarding all four arguments unchanged to gr.access$2400, adding nothing else.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

final class gt implements fs {
    @Override
    public void a(fq session, fr action, gx requestData, HashMap<String, Object> hashMap) throws Exception {
        gr.access$2400(session, action, requestData, hashMap);
    }
}
