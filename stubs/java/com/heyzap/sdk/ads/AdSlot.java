package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Part of the HeyZap stand-in: one kind of ad. A fetch gives it an ad, as a network with fill
 * would; displaying the ad runs it through (shown, for an incentivized ad completed, hidden) and
 * uses it up. The listeners hear of it on the main thread after the call returns.
 */
class AdSlot
{
	HeyzapAds.OnStatusListener mStatusListener;
	HeyzapAds.OnIncentiveResultListener mIncentiveListener;
	boolean mAvailable;
	String mTag = "default";

	void fetch(final String tag)
	{
		mTag = tag;
		post(new Runnable()
		{
			public void run()
			{
				mAvailable = !HeyzapAds.sNoFill;
				if (mAvailable)
					mStatusListener.onAvailable(tag);
				else
					mStatusListener.onFailedToFetch(tag);
			}
		});
	}

	void display(Activity activity)
	{
		final String tag = mTag;
		final boolean available = mAvailable;
		mAvailable = false;
		post(new Runnable()
		{
			public void run()
			{
				if (!available)
				{
					mStatusListener.onFailedToShow(tag);
					return;
				}
				mStatusListener.onShow(tag);
				if (mIncentiveListener != null)
					mIncentiveListener.onComplete(tag);
				mStatusListener.onHide(tag);
			}
		});
	}

	private static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
