package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Vungle ad SDK; the ad service is not rebuilt here. After init it caches an ad
 * as a network with fill would; playing it runs it through (start, then a completed view) and
 * caches the next one. The listeners hear of it on the main thread after the call returns.
 */
public class VunglePub
{
	private static final VunglePub sInstance = new VunglePub();

	/** When set (by a test's own call), the network has no ad to give. */
	static boolean sNoFill;

	Context mContext;
	String mAppId;
	boolean mPaused;

	private final AdConfig mGlobalAdConfig = new AdConfig();
	private EventListener[] mListeners = new EventListener[0];
	private boolean mAdPlayable;

	public static VunglePub getInstance()
	{
		return sInstance;
	}

	public static void setNoFill(boolean noFill)
	{
		sNoFill = noFill;
	}

	public void init(Context context, String appId)
	{
		mContext = context;
		mAppId = appId;
		cacheAd();
	}

	public void setEventListeners(EventListener... listeners)
	{
		mListeners = listeners;
	}

	public AdConfig getGlobalAdConfig()
	{
		return mGlobalAdConfig;
	}

	public boolean isAdPlayable()
	{
		return mAdPlayable;
	}

	public void playAd()
	{
		playAd(mGlobalAdConfig);
	}

	public void playAd(AdConfig config)
	{
		if (!mAdPlayable)
		{
			post(new Runnable()
			{
				public void run()
				{
					for (EventListener listener : mListeners)
						listener.onAdUnavailable("no ad cached");
				}
			});
			return;
		}
		mAdPlayable = false;
		post(new Runnable()
		{
			public void run()
			{
				for (EventListener listener : mListeners)
					listener.onAdStart();
				for (EventListener listener : mListeners)
					listener.onAdEnd(true, false);
			}
		});
		cacheAd();
	}

	public void onPause()
	{
		mPaused = true;
	}

	public void onResume()
	{
		mPaused = false;
	}

	private void cacheAd()
	{
		post(new Runnable()
		{
			public void run()
			{
				mAdPlayable = !sNoFill;
				for (EventListener listener : mListeners)
				{
					if (mAdPlayable)
						listener.onAdPlayableChanged(true);
					else
						listener.onAdUnavailable("no fill");
				}
			}
		});
	}

	private static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
