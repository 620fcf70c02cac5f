package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Stand-in for the HeyZap ad SDK; the ad service is not rebuilt here. See AdSlot for how its
 * interstitial and incentivized ads behave.
 */
public class HeyzapAds
{
	/** When set (by a test's own call), the network has no ad to give. */
	static boolean sNoFill;

	static String sPublisherId;
	static Activity sActivity;

	public interface OnStatusListener
	{
		void onShow(String tag);

		void onClick(String tag);

		void onHide(String tag);

		void onFailedToShow(String tag);

		void onAvailable(String tag);

		void onFailedToFetch(String tag);

		void onAudioStarted();

		void onAudioFinished();
	}

	public interface OnIncentiveResultListener
	{
		void onComplete(String tag);

		void onIncomplete(String tag);
	}

	public static void setNoFill(boolean noFill)
	{
		sNoFill = noFill;
	}

	public static void start(String publisherId, Activity activity)
	{
		sPublisherId = publisherId;
		sActivity = activity;
	}

	/**
	 * Fixed here; HeyZap gives its SDK version.
	 */
	public static String getVersion()
	{
		return "stand-in";
	}
}
