package com.sysafen.enhance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.common.CommonChartboost;
import com.sysafen.thirdparty.common.CommonHeyzap;
import com.sysafen.thirdparty.common.CommonMediabrix;
import com.sysafen.thirdparty.common.CommonVungle;
import com.sysafen.thirdparty.interstitial.InterstitialChartboost;
import com.sysafen.thirdparty.interstitial.InterstitialHeyZap;
import com.sysafen.thirdparty.interstitial.InterstitialMediabrix;
import com.sysafen.thirdparty.interstitial.InterstitialVungle;
import com.sysafen.thirdparty.rewarded.RewardedChartboost;
import com.sysafen.thirdparty.rewarded.RewardedHeyZap;
import com.sysafen.thirdparty.rewarded.RewardedMediabrix;
import com.sysafen.thirdparty.rewarded.RewardedVungle;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad layer that is injected into the app: it creates the ad network SDKs once, hands them the
 * activity lifecycle and takes the app's com.sysafen.INVOKE requests.
 */
public class Enhance
{
	static final String TAG = "fgl.enhance";
	static final String ACTION_INVOKE = "com.sysafen.INVOKE";
	static final String ACTION_REWARD = "com.sysafen.REWARD";

	static Context s_appContext;
	static Bundle s_metaData;
	/**
	 * Volatile because showBusyWait and the INVOKE handling may read it off the thread that sets
	 * it.
	 */
	static volatile Activity s_foregroundActivity;
	/**
	 * Guards the one-time setup below; later activities only get the lifecycle calls.
	 */
	static boolean s_sdksCreated;
	static final List<CommonSdk> s_commonSdks = new ArrayList<CommonSdk>();
	static final List<InterstitialAdSdk> s_interstitialSdks = new ArrayList<InterstitialAdSdk>();
	static final List<RewardedAdSdk> s_rewardedSdks = new ArrayList<RewardedAdSdk>();
	static ProgressDialog s_busyDialog;

	// ===========================================================================
	// Metadata
	// ===========================================================================

	/** @return the application's meta-data value for the key, or null when absent */
	public static String getStringMetadata(String key)
	{
		// Null both when the meta-data couldn't be read and when the manifest declares none.
		return s_metaData == null ? null : s_metaData.getString(key);
	}

	/** @return the application's meta-data value for the key, or false when absent */
	public static boolean getBooleanMetadata(String key)
	{
		return s_metaData != null && s_metaData.getBoolean(key);
	}

	/** Reads the application's meta-data once, before the SDKs ask for it. */
	static void readMetadata()
	{
		try
		{
			// metaData is null when the manifest has no meta-data entries; both getters handle
			// that.
			s_metaData = s_appContext.getPackageManager().getApplicationInfo(s_appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			Log.e(TAG, "can't read the meta-data: " + ex.toString(), ex);
		}
	}

	// ===========================================================================
	// Activity lifecycle
	// ===========================================================================

	public static Activity getForegroundActivity()
	{
		return s_foregroundActivity;
	}

	public static void onActivityCreate(Activity activity, Bundle savedInstanceState)
	{
		// Both are set before createSdks, because the SDK constructors start their networks with
		// the foreground activity.
		s_appContext = activity.getApplicationContext();
		s_foregroundActivity = activity;

		if (!s_sdksCreated)
		{
			s_sdksCreated = true;
			// Must come before createSdks, since the SDK constructors read their ids and enable
			// flags from the meta-data.
			readMetadata();
			createSdks();
			// Registered on the application context so it outlives any one activity. Connectivity
			// broadcasts also arrive when the connection is lost; only a connected state is passed
			// on.
			s_appContext.registerReceiver(new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
					if (network != null && network.isConnected())
					{
						for (InterstitialAdSdk sdk : s_interstitialSdks)
							sdk.networkIsConnected();
						for (RewardedAdSdk sdk : s_rewardedSdks)
							sdk.networkIsConnected();
					}
				}
			}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}

		// Runs for every activity, the first included, and always after the SDKs exist.
		for (CommonSdk sdk : s_commonSdks)
			sdk.activityOnCreate(activity, savedInstanceState);
	}

	/** The shared setups come first, since the ad SDKs ask them whether they are configured. */
	static void createSdks()
	{
		s_commonSdks.add(new CommonVungle());
		s_commonSdks.add(new CommonChartboost());
		s_commonSdks.add(new CommonHeyzap());
		s_commonSdks.add(new CommonMediabrix());

		// List order is the order in which INVOKE requests try the networks; the first that shows
		// an ad wins.
		s_interstitialSdks.add(new InterstitialVungle());
		s_interstitialSdks.add(new InterstitialChartboost());
		s_interstitialSdks.add(new InterstitialHeyZap());
		s_interstitialSdks.add(new InterstitialMediabrix());

		s_rewardedSdks.add(new RewardedVungle());
		s_rewardedSdks.add(new RewardedChartboost());
		s_rewardedSdks.add(new RewardedHeyZap());
		s_rewardedSdks.add(new RewardedMediabrix());
	}

	public static void onActivityStart(Activity activity)
	{
		s_foregroundActivity = activity;
	}

	public static void onActivityResume(Activity activity)
	{
		s_foregroundActivity = activity;
		for (CommonSdk sdk : s_commonSdks)
			sdk.activityOnResume(activity);
	}

	public static void onActivityPause(Activity activity)
	{
		for (CommonSdk sdk : s_commonSdks)
			sdk.activityOnPause(activity);
	}

	public static void onActivityStop(Activity activity)
	{
		// Cleared only when the stopping activity is still the foreground one. The next activity's
		// start and resume come before the previous one's stop, and this keeps that next activity.
		if (s_foregroundActivity == activity)
			s_foregroundActivity = null;
	}

	public static void onActivityDestroy(Activity activity)
	{
		for (CommonSdk sdk : s_commonSdks)
			sdk.activityOnDestroy(activity);
		if (s_foregroundActivity == activity)
			s_foregroundActivity = null;
	}

	/** No SDK here takes activity results. */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
	}

	/** No SDK here takes the back button. */
	public static void onActivityBackPressed(Activity activity)
	{
	}

	// ===========================================================================
	// Busy wait
	// ===========================================================================

	/** Shows an indeterminate progress dialog over the foreground activity, on its UI thread. */
	public static void showBusyWait()
	{
		// Read once into a local, so the check and the dialog use the same activity even if the
		// field changes.
		final Activity activity = s_foregroundActivity;
		if (activity == null)
			return;

		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Repeated calls show one dialog at a time, never a second on top.
				if (s_busyDialog == null)
					s_busyDialog = ProgressDialog.show(activity, null, null, true);
			}
		});
	}

	/** Dismisses the busy wait dialog on the UI thread; nothing happens when none is up. */
	public static void hideBusyWait()
	{
		// Posted to the main looper, so dismissing works even when no activity is in the
		// foreground.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (s_busyDialog != null)
				{
					s_busyDialog.dismiss();
					s_busyDialog = null;
				}
			}
		});
	}

	// ===========================================================================
	// INVOKE requests
	// ===========================================================================

	/**
	 * Takes an intent with action com.sysafen.INVOKE instead of starting an activity.
	 *
	 * @return true when the intent was taken
	 */
	public static boolean interceptIntent(Activity activity, Intent intent)
	{
		// Any other intent returns false, and the caller starts it as usual.
		if (!ACTION_INVOKE.equals(intent.getAction()))
			return false;

		emulateBroadcastReceive(activity, intent);
		return true;
	}

	/**
	 * Handles an intent with action com.sysafen.INVOKE as its receiver would, by its "method"
	 * extra. A rewarded ad's result goes back to the caller as a com.sysafen.REWARD broadcast.
	 */
	public static void emulateBroadcastReceive(final Context context, Intent intent)
	{
		String method = intent.getStringExtra("method");
		if ("showInterstitialAd".equals(method))
		{
			String placement = intent.getStringExtra("placement");
			for (InterstitialAdSdk sdk : s_interstitialSdks)
			{
				// The first network that shows an ad ends the search. When none does, nothing is
				// reported back.
				if (sdk.showInterstitialAd(placement))
					return;
			}
		}
		else if ("showRewardedAd".equals(method))
		{
			String placementName = intent.getStringExtra("placement");
			// A missing extra means ANY. Otherwise the name must match a constant exactly; valueOf
			// throws for any other value.
			Placement placement = placementName == null ? Placement.ANY : Placement.valueOf(placementName);
			RewardCallback callback = new RewardCallback()
			{
				public void onRewardGranted(int amount, RewardType type)
				{
					// The type goes out by name, e.g. "ITEM".
					context.sendBroadcast(new Intent(ACTION_REWARD).putExtra("result", "granted").putExtra("amount", amount).putExtra("type", type.name()));
				}

				public void onRewardDeclined()
				{
					context.sendBroadcast(new Intent(ACTION_REWARD).putExtra("result", "declined"));
				}

				public void onRewardUnavailable()
				{
					context.sendBroadcast(new Intent(ACTION_REWARD).putExtra("result", "unavailable"));
				}
			};
			for (RewardedAdSdk sdk : s_rewardedSdks)
			{
				// The first network with an ad for this placement shows it and answers through the
				// callback.
				if (sdk.isAvailable(placement))
				{
					sdk.showRewardedAd(callback, placement);
					return;
				}
			}
			// No network had an ad, so the caller hears "unavailable" at once.
			callback.onRewardUnavailable();
		}
		else
		{
			// A missing or unknown method is only logged.
			Log.d(TAG, "unknown INVOKE method: " + method);
		}
	}
}
