/*
 * Callback with no arguments that reports a single tap to its owner.
 */
package com.radaee.reader;

public interface OnTapListener {
    void onTap();
}
