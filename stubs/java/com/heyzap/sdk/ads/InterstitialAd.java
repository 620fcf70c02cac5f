package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Stand-in for the HeyZap SDK's interstitial ads (the ad service is not rebuilt here).
 */
public class InterstitialAd
{
	static final AdSlot sSlot = new AdSlot();

	public static void setOnStatusListener(HeyzapAds.OnStatusListener listener)
	{
		sSlot.mStatusListener = listener;
	}

	public static void fetch()
	{
		sSlot.fetch("default");
	}

	public static boolean isAvailable()
	{
		return sSlot.mAvailable;
	}

	public static void display(Activity activity)
	{
		sSlot.display(activity);
	}
}
