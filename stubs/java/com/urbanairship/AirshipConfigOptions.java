// Stand-in for the Urban Airship SDK: the push service's configuration. The stand-in has nothing
// to configure, so the default options carry no values.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	/**
	 * Reads nothing, unlike the SDK, which loads airshipconfig.properties from assets.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
