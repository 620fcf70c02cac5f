package fgl.com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK; the ad service is not rebuilt here. A cache request gives a
 * location an ad, as a network with fill would; showing it runs it through (displayed, for a
 * rewarded video completed, dismissed) and caches the next one. The delegate hears of it on the
 * main thread after the call returns.
 */
public class Chartboost
{
	/** When set (by a test's own call), the network has no ad to give. */
	static boolean sNoFill;

	static Context sContext;
	static ChartboostDelegate sDelegate;
	static final Set<String> sInterstitials = new HashSet<String>();
	static final Set<String> sRewardedVideos = new HashSet<String>();

	public static void setNoFill(boolean noFill)
	{
		sNoFill = noFill;
	}

	/**
	 * The app id and signature are ignored here; Chartboost sends them with its requests.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
		sContext = activity.getApplicationContext();
	}

	/** The application context the SDK was started with, for its cache. */
	public static Context getContext()
	{
		return sContext;
	}

	public static void setDelegate(ChartboostDelegate delegate)
	{
		sDelegate = delegate;
	}

	/**
	 * A fixed string here; Chartboost gives its SDK version.
	 */
	public static String getSDKVersion()
	{
		return "stand-in";
	}

	public static void cacheInterstitial(String location)
	{
		cache(location, false);
	}

	public static boolean hasInterstitial(String location)
	{
		return sInterstitials.contains(location);
	}

	public static void showInterstitial(String location)
	{
		show(location, false);
	}

	public static void cacheRewardedVideo(String location)
	{
		cache(location, true);
	}

	public static boolean hasRewardedVideo(String location)
	{
		return sRewardedVideos.contains(location);
	}

	public static void showRewardedVideo(String location)
	{
		show(location, true);
	}

	private static void cache(final String location, final boolean rewarded)
	{
		post(new Runnable()
		{
			public void run()
			{
				if (sNoFill)
				{
					if (rewarded)
						sDelegate.didFailToLoadRewardedVideo(location);
					else
						sDelegate.didFailToLoadInterstitial(location);
					return;
				}
				if (rewarded)
				{
					sRewardedVideos.add(location);
					sDelegate.didCacheRewardedVideo(location);
				}
				else
				{
					sInterstitials.add(location);
					sDelegate.didCacheInterstitial(location);
				}
			}
		});
	}

	private static void show(final String location, final boolean rewarded)
	{
		if (!(rewarded ? sRewardedVideos : sInterstitials).remove(location))
		{
			cache(location, rewarded);
			return;
		}
		post(new Runnable()
		{
			public void run()
			{
				if (rewarded)
				{
					sDelegate.didDisplayRewardedVideo(location);
					sDelegate.didCompleteRewardedVideo(location, 0);
					sDelegate.didDismissRewardedVideo(location);
				}
				else
				{
					sDelegate.didDisplayInterstitial(location);
					sDelegate.didDismissInterstitial(location);
				}
			}
		});
		cache(location, rewarded);
	}

	private static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
