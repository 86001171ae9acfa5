/*
 * Names the app's own permission strings as constants under Manifest.permission.
 */
package com.telnoto.leroymerlin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE =
                "com.telnoto.leroymerlin.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE =
                "com.telnoto.leroymerlin.permission.MAPS_RECEIVE";
    }
}
