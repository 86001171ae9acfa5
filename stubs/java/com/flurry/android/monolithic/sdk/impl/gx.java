// Stand-in for a type of the Flurry SDK: the data of a request, handed along with an action.
package com.flurry.android.monolithic.sdk.impl;

class gx {
}
