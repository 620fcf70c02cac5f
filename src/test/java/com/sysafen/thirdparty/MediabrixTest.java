package com.sysafen.thirdparty;

import static com.garlatec.mercury.googleplay.MercuryHost.idle;
import static com.garlatec.mercury.googleplay.MercuryHost.idleUntil;
import static com.garlatec.mercury.googleplay.MercuryHost.invoke;
import static com.garlatec.mercury.googleplay.MercuryHost.logged;
import static com.garlatec.mercury.googleplay.MercuryHost.rewardResults;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.garlatec.mercury.googleplay.Mercury;
import com.garlatec.mercury.googleplay.MercuryHost;
import com.heyzap.sdk.ads.HeyzapAds;
import com.sysafen.thirdparty.common.CommonMediabrix;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import fgl.com.chartboost.sdk.Chartboost;

/** Mediabrix is the only network with ads. */
@RunWith(RobolectricTestRunner.class)
public class MediabrixTest
{
	static final String TAG = "fgl.sdk.mediabrix";

	@Test
	public void loadsAfterStartShowsAdsAndSwitchesZone() throws Exception
	{
		VunglePub.setNoFill(true);
		Chartboost.setNoFill(true);
		HeyzapAds.setNoFill(true);
		final Mercury mercury = MercuryHost.start();

		// Loads asked for before the service started wait for onStarted.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG))
			messages.add(item.msg);
		// Log order shows whether each load ran before or after the service start.
		int started = messages.indexOf("onServiceStarted()");
		assertTrue(messages.indexOf("service not started yet, wait on service to load success video") < started);
		assertTrue(messages.indexOf("load success video") > started);
		assertTrue(messages.indexOf("load interstitial video") > started);

		// The busy wait is up until the interstitial shows.
		mercury.sendBroadcast(invoke("showInterstitialAd", null));
		// A second request before that ad is on screen is refused and loads the next one.
		mercury.sendBroadcast(invoke("showInterstitialAd", null));
		// The second request fails at once, before the looper has been idled.
		assertEquals(1, logged(TAG, "interstitial failed to show"));
		// The latest dialog is the busy wait opened by the first request.
		final Dialog busyWait = ShadowDialog.getLatestDialog();
		assertTrue(busyWait.isShowing());
		assertEquals(0, logged(TAG, "interstitial showing"));
		// Completion happens on other threads, so the looper is run until the ad is done and the
		// dialog is gone.
		idleUntil(() -> logged(TAG, "interstitial completed") == 1 && !busyWait.isShowing());
		assertEquals(1, logged(TAG, "interstitial showing"));

		mercury.sendBroadcast(invoke("showRewardedAd", "SUCCESS"));
		// The count includes the ready message from the load made at start.
		idleUntil(() -> logged(TAG, "rewarded ad ready: SUCCESS") == 2);
		mercury.sendBroadcast(invoke("showRewardedAd", "HELPER"));
		idleUntil(() -> logged(TAG, "rewarded ad ready: HELPER") == 2);
		assertEquals(Arrays.asList("granted", "granted"), rewardResults());

		// A zone switch while a load is under way reports the old zone unavailable and fetches
		// the new one, which then shows.
		CommonMediabrix.getInstance().loadInterstitialAd("Watch this offer");
		CommonMediabrix.getInstance().setValue("rally_zone", "mediabrix-other-zone");
		idle();
		assertEquals(2, logged(TAG, "interstitial unavailable")); // the first came with the show
		assertEquals(4, logged(TAG, "interstitial ready")); // one came with the second request
		mercury.sendBroadcast(invoke("showInterstitialAd", null));
		// The next show uses the new zone.
		idleUntil(() -> logged(TAG, "onAdShown(mediabrix-other-zone)") == 1);
	}
}
