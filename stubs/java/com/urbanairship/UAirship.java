// Stand-in for the Urban Airship SDK: starting the push service. takeOff keeps the application
// and its options; there is no delivery machinery.
package com.urbanairship;

import android.app.Application;

public class UAirship {
	private static Application sApplication;
	private static AirshipConfigOptions sOptions;

	public static void takeOff(Application application, AirshipConfigOptions options) {
		sApplication = application;
		sOptions = options;
	}
}
