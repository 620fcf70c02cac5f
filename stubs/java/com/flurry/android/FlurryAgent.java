package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics service, which is not served as a jar: it keeps the key it
 * was given and whether a session is open, and sends nothing.
 */
public final class FlurryAgent
{
	public static String sApiKey;
	public static boolean sSessionOpen;

	public static void init(Context context, String apiKey)
	{
		sApiKey = apiKey;
	}

	public static void onStartSession(Context context)
	{
		sSessionOpen = true;
	}

	public static void onEndSession(Context context)
	{
		sSessionOpen = false;
	}
}
