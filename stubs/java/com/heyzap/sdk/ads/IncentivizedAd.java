package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Stand-in for the HeyZap SDK's incentivized ads (the ad service is not rebuilt here).
 */
public class IncentivizedAd
{
	static final AdSlot sSlot = new AdSlot();

	public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener)
	{
		sSlot.mIncentiveListener = listener;
	}

	public static void setOnStatusListener(HeyzapAds.OnStatusListener listener)
	{
		sSlot.mStatusListener = listener;
	}

	public static void fetch(String tag)
	{
		sSlot.fetch(tag);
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
