// Stand-in for a type of the Flurry SDK: an analytics session, passed to the actions run on it.
package com.flurry.android.monolithic.sdk.impl;

class fq {
}
