package com.mediabrix.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Mediabrix ad SDK; the ad service is not rebuilt here. The service starts
 * after initialize; a load gives a zone an ad, as a network with fill would; showing it runs it
 * through (shown, its reward confirmed, closed) and uses it up, and a zone with no ad just
 * closes. The listener hears of it on the main thread after the call returns.
 */
public class MediabrixAPI
{
	private static final MediabrixAPI sInstance = new MediabrixAPI();

	/** When set (by a test's own call), the network has no ad to give. */
	static boolean sNoFill;

	IAdEventsListener mListener;
	String mBaseUrl;
	String mAppId;
	boolean mPaused;
	final Set<String> mLoadedZones = new HashSet<String>();

	public static MediabrixAPI getInstance()
	{
		return sInstance;
	}

	public static void setNoFill(boolean noFill)
	{
		sNoFill = noFill;
	}

	public void initialize(Context context, String baseUrl, String appId, IAdEventsListener listener)
	{
		mBaseUrl = baseUrl;
		mAppId = appId;
		mListener = listener;
		post(new Runnable()
		{
			public void run()
			{
				mListener.onStarted("started");
			}
		});
	}

	public void load(Context context, final String zone, HashMap<String, String> vars)
	{
		post(new Runnable()
		{
			public void run()
			{
				if (sNoFill)
				{
					mListener.onAdUnavailable(zone);
					return;
				}
				mLoadedZones.add(zone);
				mListener.onAdReady(zone);
			}
		});
	}

	public void show(Context context, final String zone)
	{
		post(new Runnable()
		{
			public void run()
			{
				if (mLoadedZones.remove(zone))
				{
					mListener.onAdShown(zone);
					mListener.onAdRewardConfirmation(zone);
				}
				mListener.onAdClosed(zone);
			}
		});
	}

	public void onPause(Context context)
	{
		mPaused = true;
	}

	public void onResume(Context context)
	{
		mPaused = false;
	}

	public void onDestroy(Context context)
	{
		mLoadedZones.clear();
	}

	private static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
