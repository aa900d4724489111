// Stand-in for Crashlytics crash reporting (the service is not available here): exceptions are
// written to the Android log under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	public static void logException(Throwable throwable) {
		Log.e("Crashlytics", "non-fatal exception", throwable);
	}
}
