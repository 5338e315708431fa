package unnamed;

import android.util.Log;

/**
 * Logs the failures that the app catches and carries on from.
 */
public class ErrorLog {

	public static void log(Throwable e) {
		Log.e("Java2Smali", String.valueOf(e.getMessage()), e);
	}
}
