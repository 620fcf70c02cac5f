/*
 * Starts Mercury with every network holding ads and drives it with INVOKE intents. The checks are
 * that Vungle serves both ad kinds, that an invoke with no method or an unknown method does
 * nothing, that INVOKE intents are taken in rather than passed on, and that manifest metadata
 * lookups return their values or defaults.
 */
package com.sysafen.enhance;

import static com.garlatec.mercury.googleplay.MercuryHost.idle;
import static com.garlatec.mercury.googleplay.MercuryHost.invoke;
import static com.garlatec.mercury.googleplay.MercuryHost.logged;
import static com.garlatec.mercury.googleplay.MercuryHost.rewardResults;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garlatec.mercury.googleplay.Mercury;
import com.garlatec.mercury.googleplay.MercuryHost;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Enhance with every ad network holding an ad: Vungle, the first, answers. */
@RunWith(RobolectricTestRunner.class)
public class EnhanceTest
{
	@Test
	public void invokeBroadcastShowsVungleAdsAndOtherBroadcastsGoOut()
	{
		Mercury mercury = MercuryHost.start();

		// With a null placement, invoke leaves the placement extra off the intent.
		mercury.sendBroadcast(invoke("showInterstitialAd", null));
		idle();
		assertEquals(1, logged("fgl.sdk.vungle", "interstitial showing"));
		assertEquals(1, logged("fgl.sdk.vungle", "interstitial completed"));
		assertEquals(0, logged("fgl.sdk.chartboost", "interstitial showing"));

		mercury.sendBroadcast(invoke("showRewardedAd", "SUCCESS"));
		idle();
		assertEquals(Collections.singletonList("granted"), rewardResults());
		assertEquals(1, logged("fgl.sdk.vungle", "rewarded ad granted: 0 ITEM"));

		// One INVOKE has no method extra and one names an unknown method; neither shows an ad or
		// answers a reward, so the counts stay at 1.
		mercury.sendBroadcast(new Intent("com.sysafen.INVOKE"));
		mercury.sendBroadcast(invoke("unknownMethod", null));
		idle();
		assertEquals(1, logged("fgl.sdk.vungle", "interstitial showing"));
		assertEquals(1, rewardResults().size());

		// Only the reward answer and the other broadcast went out; no INVOKE intent did.
		mercury.sendBroadcast(new Intent("com.example.OTHER"));
		// The recorded broadcasts are the earlier REWARD answer at index 0 and OTHER at index 1,
		// which makes 2.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(2, sent.size());
		assertEquals("com.example.OTHER", sent.get(1).getAction());
	}

	@Test
	public void startActivityTakesInvokeIntents()
	{
		Mercury mercury = MercuryHost.start();

		// An INVOKE intent given to startActivity is handled as an invoke: no activity is recorded
		// as started, yet the reward answer still goes out.
		mercury.startActivity(invoke("showRewardedAd", null));
		idle();
		assertNull(shadowOf(mercury).getNextStartedActivity());
		assertEquals(Arrays.asList("granted"), rewardResults());

		// Any other intent takes the normal start path, and the same object is recorded as
		// started.
		Intent view = new Intent(Intent.ACTION_VIEW);
		mercury.startActivity(view);
		assertSame(view, shadowOf(mercury).getNextStartedActivity());
	}

	@Test
	public void metadataComesFromTheManifest()
	{
		MercuryHost.start();

		// Both values come from meta-data in the test manifest. A missing key gives null for a
		// string and false for a boolean.
		assertEquals("vungle-app-id", Enhance.getStringMetadata("fgl.vungle.app_id"));
		assertTrue(Enhance.getBooleanMetadata("fgl.heyzap.rewarded_enable"));
		assertNull(Enhance.getStringMetadata("fgl.absent"));
		assertFalse(Enhance.getBooleanMetadata("fgl.absent"));
	}
}
