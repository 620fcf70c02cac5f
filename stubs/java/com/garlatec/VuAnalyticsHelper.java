package com.garlatec;

/**
 * Stand-in for the native engine's VuAnalyticsHelper, which is not rebuilt here.
 */
public class VuAnalyticsHelper extends VuHelper
{
	private static final VuAnalyticsHelper sInstance = new VuAnalyticsHelper();

	public static VuAnalyticsHelper getInstance()
	{
		return sInstance;
	}
}
