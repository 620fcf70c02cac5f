package fgl.com.chartboost.sdk.Libraries;

import android.util.Log;

/**
 * Replaces the Chartboost SDK's logger, which can't be had under this package: a() logs at debug
 * level, b() at error level.
 */
public class CBLogging
{
	public static void a(String tag, String message)
	{
		Log.d(tag, message);
	}

	public static void b(String tag, String message)
	{
		Log.e(tag, message);
	}
}
