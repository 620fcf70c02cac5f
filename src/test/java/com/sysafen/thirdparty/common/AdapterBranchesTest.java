/*
 * Before each test, Mercury starts with Vungle, Chartboost and HeyZap set to no fill. The tests
 * cover adapters whose Common singletons are null, Mediabrix callbacks that arrive after a
 * rewarded show has finished or name another zone, and a Vungle ad that no adapter started. They
 * also cover one of two activities being destroyed, and a rewarded show that ends without a
 * reward.
 */
package com.sysafen.thirdparty.common;

import static com.garlatec.mercury.googleplay.MercuryHost.idle;
import static com.garlatec.mercury.googleplay.MercuryHost.idleUntil;
import static com.garlatec.mercury.googleplay.MercuryHost.invoke;
import static com.garlatec.mercury.googleplay.MercuryHost.logged;
import static com.garlatec.mercury.googleplay.MercuryHost.rewardResults;
import static org.junit.Assert.*;

import com.garlatec.mercury.googleplay.Mercury;
import com.garlatec.mercury.googleplay.MercuryHost;
import com.heyzap.sdk.ads.HeyzapAds;
import com.mediabrix.android.api.MediabrixAPI;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.interstitial.InterstitialChartboost;
import com.sysafen.thirdparty.interstitial.InterstitialHeyZap;
import com.sysafen.thirdparty.interstitial.InterstitialMediabrix;
import com.sysafen.thirdparty.interstitial.InterstitialVungle;
import com.sysafen.thirdparty.rewarded.RewardedChartboost;
import com.sysafen.thirdparty.rewarded.RewardedHeyZap;
import com.sysafen.thirdparty.rewarded.RewardedMediabrix;
import com.sysafen.thirdparty.rewarded.RewardedVungle;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fgl.com.chartboost.sdk.Chartboost;

/** The adapters' guards; Mediabrix is the only network with ads, so rewarded requests reach it. */
@RunWith(RobolectricTestRunner.class)
public class AdapterBranchesTest
{
	/**
	 * The activity started in start(); the tests send their INVOKE broadcasts through it.
	 */
	Mercury mercury;

	@Before
	public void start()
	{
		VunglePub.setNoFill(true);
		Chartboost.setNoFill(true);
		HeyzapAds.setNoFill(true);
		mercury = MercuryHost.start();
	}

	@Test
	public void adaptersWithoutAConfiguredSetupFailToShow()
	{
		// The four static singletons are saved so that finally can restore them, letting the rest
		// of the run see the started adapters again.
		CommonVungle vungle = CommonVungle.m_instance;
		CommonChartboost chartboost = CommonChartboost.m_instance;
		CommonHeyzap heyzap = CommonHeyzap.m_instance;
		CommonMediabrix mediabrix = CommonMediabrix.m_instance;
		CommonVungle.m_instance = null;
		CommonChartboost.m_instance = null;
		CommonHeyzap.m_instance = null;
		CommonMediabrix.m_instance = null;
		try
		{
			// With every m_instance null, each interstitial adapter must return false from
			// showInterstitialAd.
			InterstitialAdSdk[] interstitials = { new InterstitialVungle(), new InterstitialChartboost(), new InterstitialHeyZap(), new InterstitialMediabrix() };
			for (InterstitialAdSdk sdk : interstitials)
				assertFalse(sdk.showInterstitialAd());

			final List<String> heard = new ArrayList<String>();
			// The callback records each answer by name so the assertions can count them.
			RewardCallback callback = new RewardCallback()
			{
				public void onRewardGranted(int amount, RewardType type) { heard.add("granted"); }
				public void onRewardDeclined() { heard.add("declined"); }
				public void onRewardUnavailable() { heard.add("unavailable"); }
			};
			RewardedAdSdk[] rewarded = { new RewardedVungle(), new RewardedChartboost(), new RewardedHeyZap(), new RewardedMediabrix() };
			for (RewardedAdSdk sdk : rewarded)
			{
				assertFalse(sdk.isAvailable(Placement.SUCCESS));
				sdk.showRewardedAd(callback, Placement.SUCCESS);
			}
			// Four adapters give exactly one answer each, all unavailable: isAvailable is false,
			// and a show still answers once.
			assertEquals(4, heard.size());
			assertEquals(4, java.util.Collections.frequency(heard, "unavailable"));
		}
		finally
		{
			CommonVungle.m_instance = vungle;
			CommonChartboost.m_instance = chartboost;
			CommonHeyzap.m_instance = heyzap;
			CommonMediabrix.m_instance = mediabrix;
		}
	}

	@Test
	public void repeatedAndForeignCallbacksAreReportedOnce() throws Exception
	{
		mercury.sendBroadcast(invoke("showRewardedAd", "SUCCESS"));
		// Waits for the single REWARD answer, then idles once more so that whatever the show
		// posted runs before the counts are taken.
		idleUntil(() -> rewardResults().size() == 1);
		idle();
		// A baseline is taken now because loads after the show may already have logged ready; the
		// check compares against it rather than against a fixed number.
		int interstitialReady = logged("fgl.sdk.mediabrix", "interstitial ready");
		// Replays a reward confirmation and a close for the reward zone after its show has ended,
		// plus a ready for another zone. The logs must stay at one grant, one dismissal and an
		// unchanged ready count.
		CommonMediabrix.getInstance().onAdRewardConfirmation("mediabrix-reward-zone");
		CommonMediabrix.getInstance().onAdClosed("mediabrix-reward-zone");
		CommonMediabrix.getInstance().onAdReady("mediabrix-flex-zone");
		idle();
		assertEquals(1, logged("fgl.sdk.mediabrix", "rewarded: onRewardGranted: SUCCESS"));
		assertEquals(1, logged("fgl.sdk.mediabrix", "rewarded: onAdDismissed: SUCCESS"));
		assertEquals(interstitialReady, logged("fgl.sdk.mediabrix", "interstitial ready"));

		// A Vungle ad that no adapter started reaches neither; the next one then finds no fill.
		VunglePub.setNoFill(false);
		// Vungle is started directly with fill on, bypassing the adapters, and then fill is turned
		// off before playAd.
		VunglePub.getInstance().init(mercury, "vungle-app-id");
		idle();
		VunglePub.setNoFill(true);
		VunglePub.getInstance().playAd();
		idle();
		// The reward callback finds no showing ad and logs that, and no interstitial is reported
		// either.
		assertEquals(1, logged("fgl.sdk.vungle", "rewarded: onAdRewardGranted: ad isn't showing"));
		assertEquals(0, logged("fgl.sdk.vungle", "interstitial showing"));
	}

	@Test
	public void destroyingOneOfTwoActivitiesKeepsTheAds() throws Exception
	{
		// The older activity is set up first and fully torn down after the newer one has started;
		// a rewarded show through the newer one must still be granted.
		ActivityController<Mercury> older = Robolectric.buildActivity(Mercury.class).setup();
		Mercury newer = MercuryHost.start();
		older.pause().stop().destroy();
		newer.sendBroadcast(invoke("showRewardedAd", "SUCCESS"));
		idleUntil(() -> rewardResults().size() == 1);
		assertEquals("granted", rewardResults().get(0));
	}

	@Test
	public void rewardedAdClosedWithoutRewardIsDeclined() throws Exception
	{
		// After the Mediabrix API's onDestroy is called with the live activity, the next rewarded
		// show ends without the reward and is answered declined.
		MediabrixAPI.getInstance().onDestroy(mercury);
		mercury.sendBroadcast(invoke("showRewardedAd", "SUCCESS"));
		idleUntil(() -> rewardResults().size() == 1);
		assertEquals("declined", rewardResults().get(0));
	}
}
