/*
 * Leaves HeyZap as the only network with ads and shows one ad of each kind. It then turns HeyZap's
 * no fill on to check the failed show and failed fetches it logs, and turns it off again with a
 * connectivity broadcast. The three grants at the end come from the first show, the ad fetched
 * after it and the ad fetched after the reconnect.
 */
package com.sysafen.thirdparty;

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

/** HeyZap is the only network with ads. */
@RunWith(RobolectricTestRunner.class)
public class HeyZapTest
{
	@Test
	public void showsAdsFetchesAfterFailedShowAndAfterReconnect()
	{
		VunglePub.setNoFill(true);
		Chartboost.setNoFill(true);
		MediabrixAPI.setNoFill(true);
		Mercury mercury = MercuryHost.start();

		mercury.sendBroadcast(invoke("showInterstitialAd", null));
		idle();
		assertEquals(1, logged("fgl.sdk.heyzap", "interstitial showing"));
		assertEquals(1, logged("fgl.sdk.heyzap", "interstitial completed"));

		mercury.sendBroadcast(invoke("showRewardedAd", null));
		idle();
		assertEquals(Arrays.asList("granted"), rewardResults());

		// With no ad the show fails and fetches again.
		HeyzapAds.setNoFill(true);
		mercury.sendBroadcast(invoke("showInterstitialAd", null));
		idle();
		assertEquals(1, logged("fgl.sdk.heyzap", "interstitial failed to show"));
		// Interstitial fetches log the tag default, and rewarded fetches log the tag rewarded.
		assertEquals(1, logged("fgl.sdk.heyzap", "interstitial: onFailedToFetch for tag: default"));

		// The rewarded ad fetched after the first show plays; the fetch after it fails, and a
		// reconnect fetches again.
		mercury.sendBroadcast(invoke("showRewardedAd", null));
		idle();
		assertEquals(1, logged("fgl.sdk.heyzap", "rewarded: onFailedToFetch for tag: rewarded"));
		HeyzapAds.setNoFill(false);
		// No fill is off again before the broadcast, so the fetch it triggers succeeds and the
		// next request is granted.
		MercuryHost.networkConnected();
		mercury.sendBroadcast(invoke("showRewardedAd", null));
		idle();
		assertEquals(Arrays.asList("granted", "granted", "granted"), rewardResults());
	}
}
