/*
 * With only Vungle set to no fill, checks that Vungle's failed interstitial show falls through to
 * Chartboost. It also checks that Chartboost then grants two rewarded ads in a row, so a second
 * video is ready after the first.
 */
package com.sysafen.thirdparty;

import static com.garlatec.mercury.googleplay.MercuryHost.idle;
import static com.garlatec.mercury.googleplay.MercuryHost.invoke;
import static com.garlatec.mercury.googleplay.MercuryHost.logged;
import static com.garlatec.mercury.googleplay.MercuryHost.rewardResults;
import static org.junit.Assert.*;

import com.garlatec.mercury.googleplay.Mercury;
import com.garlatec.mercury.googleplay.MercuryHost;
import com.vungle.publisher.VunglePub;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chartboost answers once Vungle, ahead of it, has no ad. */
@RunWith(RobolectricTestRunner.class)
public class ChartboostTest
{
	@Test
	public void showsInterstitialAndRewardedVideo()
	{
		// This is set before start, so Vungle's start-up loads already find nothing.
		VunglePub.setNoFill(true);
		Mercury mercury = MercuryHost.start();

		mercury.sendBroadcast(invoke("showInterstitialAd", null));
		idle();
		assertEquals(1, logged("fgl.sdk.vungle", "interstitial failed to show"));
		assertEquals(1, logged("fgl.sdk.chartboost", "interstitial showing"));
		assertEquals(1, logged("fgl.sdk.chartboost", "interstitial completed"));

		mercury.sendBroadcast(invoke("showRewardedAd", null));
		idle();
		assertEquals(Arrays.asList("granted"), rewardResults());
		// A request with no placement shows up as ANY in Chartboost's log.
		assertEquals(1, logged("fgl.sdk.chartboost", "rewarded ad showing: ANY"));

		// The next video is cached again and shows as well.
		mercury.sendBroadcast(invoke("showRewardedAd", null));
		idle();
		assertEquals(Arrays.asList("granted", "granted"), rewardResults());
	}
}
