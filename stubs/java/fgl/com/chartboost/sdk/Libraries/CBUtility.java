package fgl.com.chartboost.sdk.Libraries;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import fgl.com.chartboost.sdk.Chartboost;

/**
 * Replaces the Chartboost SDK's utilities, which can't be had under this package: c() gives a
 * Handler on the main looper, a() the shared instance, whose a() tells whether the app is in
 * portrait orientation.
 */
public class CBUtility
{
	private static final a sInstance = new a();

	public static Handler c()
	{
		return new Handler(Looper.getMainLooper());
	}

	public static a a()
	{
		return sInstance;
	}

	public static class a
	{
		/** True while the orientation of the context Chartboost was started with is portrait. */
		public boolean a()
		{
			Context context = Chartboost.getContext();
			return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		}
	}
}
