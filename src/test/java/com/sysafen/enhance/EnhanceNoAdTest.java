/*
 * Starts Mercury with all four networks set to no fill and checks that a rewarded request is
 * answered unavailable. It then lifts no fill and sends the connectivity broadcast, to see which
 * adapters load again and which one answers the next request. The no-fill switches are static on
 * the SDK classes, so they are set before start.
 */
package com.sysafen.enhance;

import static com.garlatec.mercury.googleplay.MercuryHost.idle;
import static com.garlatec.mercury.googleplay.MercuryHost.invoke;
import static com.garlatec.mercury.googleplay.MercuryHost.logged;
import static com.garlatec.mercury.googleplay.MercuryHost.rewardResults;
import static org.junit.Assert.*;

import com.garlatec.mercury.googleplay.Mercury;
import com.garlatec.mercury.googleplay.MercuryHost;
import com.heyzap.sdk.ads.HeyzapAds;
import com.mediabrix.android.api.MediabrixAPI;
import com.vungle.publisher.VunglePub;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fgl.com.chartboost.sdk.Chartboost;

/** Enhance with no ad network holding an ad, until the network comes back with ads. */
@RunWith(RobolectricTestRunner.class)
public class EnhanceNoAdTest
{
	/**
	 * Turns no fill on or off for all four ad SDK classes at once.
	 */
	static void setNoFill(boolean noFill)
	{
		VunglePub.setNoFill(noFill);
		Chartboost.setNoFill(noFill);
		HeyzapAds.setNoFill(noFill);
		MediabrixAPI.setNoFill(noFill);
	}

	@Test
	public void noAdAnswersUnavailableAndReconnectLoadsAgain()
	{
		// This is set before start, so the loads made during start-up already come back empty.
		setNoFill(true);
		Mercury mercury = MercuryHost.start();

		mercury.sendBroadcast(invoke("showRewardedAd", "HELPER"));
		idle();
		assertEquals(Arrays.asList("unavailable"), rewardResults());

		setNoFill(false);
		MercuryHost.networkConnected();
		assertEquals(1, logged("fgl.sdk.heyzap", "networkIsConnected: load rewarded ad"));
		// These counts cover the whole test, start-up included; only one Mediabrix rewarded ad
		// reports ready afterwards.
		assertEquals(2, logged("fgl.sdk.mediabrix", "request interstitial"));
		assertEquals(2, logged("fgl.sdk.mediabrix", "rewarded: load helper ad"));
		assertEquals(1, logged("fgl.sdk.mediabrix", "rewarded ad ready: HELPER"));

		// Vungle and Chartboost have no reload on reconnect, so HeyZap answers now.
		mercury.sendBroadcast(invoke("showRewardedAd", "HELPER"));
		idle();
		assertEquals(Arrays.asList("unavailable", "granted"), rewardResults());
		assertEquals(1, logged("fgl.sdk.heyzap", "rewarded ad granted: 0 ITEM"));
	}
}
