/*
 * Drives Mercury through Robolectric and checks where its start-up, lifecycle, back key and window
 * focus handling reach: the unpacked game data file, the logged command line, the system UI flags,
 * the helper singletons, the four ad adapters and the notification listener list. Each test builds
 * its own activity controllers and destroys any extra ones it made. The one test that changes
 * Build.VERSION.SDK_INT changes it only inside a try block, and its finally block puts the real
 * value back.
 */
package com.garlatec.mercury.googleplay;

import static com.garlatec.mercury.googleplay.MercuryHost.idleUntil;
import static com.garlatec.mercury.googleplay.MercuryHost.logged;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.abc.abc.ListenerManager;
import com.flurry.android.FlurryAgent;
import com.garlatec.VuAudioHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuSysHelper;
import com.sysafen.thirdparty.common.CommonChartboost;
import com.sysafen.thirdparty.common.CommonHeyzap;
import com.sysafen.thirdparty.common.CommonMediabrix;
import com.sysafen.thirdparty.common.CommonVungle;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MercuryTest
{
	/**
	 * The full flag set that the decor view must carry after start and after focus returns; it is
	 * compared with equals, so one extra or missing flag fails the test.
	 */
	static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

	/**
	 * Climbs from the content frame to the window's root view, which is the view whose system UI
	 * visibility these tests set and read.
	 */
	static View rootView(Activity activity)
	{
		return activity.findViewById(android.R.id.content).getRootView();
	}

	@Test
	public void startUnpacksDataPassesCommandLineAndSetsUpEnhanceAndPush() throws Exception
	{
		// The unpacked file sits in gamedata under the app's data directory. It is deleted first
		// so that the launch below has to unpack it, rather than find a copy already there.
		File dataDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "gamedata");
		File dataFile = new File(dataDir, "version.txt");
		dataFile.delete();

		// The CmdLine extra rides on the launching intent. setup runs create, start, postCreate
		// and resume, so all start-up work is done before the checks.
		ActivityController<Mercury> controller = Robolectric.buildActivity(Mercury.class, new Intent().putExtra("CmdLine", "-level 3")).setup();
		Mercury mercury = controller.get();

		assertEquals("placeholder game data 1.0.8\n", new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
		assertEquals(1, logged("Mercury", "command line: -level 3"));
		assertEquals(IMMERSIVE, rootView(mercury).getSystemUiVisibility());
		assertSame(mercury, VuSysHelper.getInstance().mActivity);
		assertTrue(CommonVungle.getInstance().isConfigured());
		assertTrue(CommonChartboost.getInstance().isConfigured());
		assertTrue(CommonHeyzap.getInstance().isConfigured());
		assertTrue(CommonMediabrix.getInstance().isConfigured());
		// Counting with frequency, rather than using contains, means a second registration of the
		// same activity would also fail.
		assertEquals(1, Collections.frequency(ListenerManager.notificationListener, mercury));

		// A file from an earlier run stays as it is.
		Files.write(dataFile.toPath(), "changed".getBytes("UTF-8"));
		// A second launch, with no CmdLine extra, while the file from the first launch is still on
		// disk.
		ActivityController<Mercury> again = Robolectric.buildActivity(Mercury.class).setup();
		assertEquals("changed", new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
		dataFile.delete();
		// Both are let go, so that the activities of the next test are the app's only ones.
		controller.destroy();
		again.destroy();
	}

	@Test
	public void lifecycleReachesFlurryAudioBillingEnhanceAndEngine()
	{
		// Only create and start have run here, so the Flurry session is seen open before any
		// resume.
		ActivityController<Mercury> controller = Robolectric.buildActivity(Mercury.class).create().start();
		assertTrue(FlurryAgent.sSessionOpen);
		controller.resume().pause();
		assertTrue(VuAudioHelper.getInstance().mPaused);
		assertEquals(1, logged("fgl.sdk.vungle", "onPause"));
		controller.resume();
		assertFalse(VuAudioHelper.getInstance().mPaused);
		// The count is 2 because the controller resumed twice, once before the pause and once
		// after it.
		assertEquals(2, logged("fgl.sdk.vungle", "onResume"));

		// Request code 7 and RESULT_OK, which is -1, must reach the billing helper and appear
		// verbatim in the log line.
		controller.get().onActivityResult(7, Activity.RESULT_OK, null);
		assertEquals(7, VuBillingHelper.getInstance().mLastRequestCode);
		assertEquals(1, logged("Mercury", "activity result: request 7, result -1"));

		controller.pause().stop();
		assertFalse(FlurryAgent.sSessionOpen);
		// This is the test's only Mercury, so its destroy must clear the billing helper's
		// activity, mark audio destroyed and make Mediabrix log its clean-up.
		controller.destroy();
		assertNull(VuBillingHelper.getInstance().mActivity);
		assertTrue(VuAudioHelper.getInstance().mDestroyed);
		assertEquals(1, logged("fgl.sdk.mediabrix", "last activity destroyed, clean up"));
	}

	@Test
	public void backFinishesAndSystemUiStaysHidden() throws Exception
	{
		Mercury mercury = MercuryHost.start();
		// The flags are cleared first, so the assertion shows that regaining focus sets them again
		// rather than leaving the start-up values in place.
		rootView(mercury).setSystemUiVisibility(0);
		mercury.onWindowFocusChanged(true);
		assertEquals(IMMERSIVE, rootView(mercury).getSystemUiVisibility());
		mercury.onBackPressed();
		assertTrue(mercury.isFinishing());

		// The real level is kept because SDK_INT is a static field; left at 18, it would also
		// apply to whatever runs later.
		int sdk = Build.VERSION.SDK_INT;
		// Level 18 is one below the level that added the immersive flags, so a Mercury started
		// there gets only the low-profile flag.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		try
		{
			final View root = rootView(MercuryHost.start());
			assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, root.getSystemUiVisibility());
			root.setSystemUiVisibility(0);
			// Clearing the flags and dispatching the change lets the activity's listener react as
			// it would to the system. The assertion below requires at least 2900 ms before low
			// profile comes back, and idleUntil keeps running the looper while it waits.
			root.dispatchSystemUiVisibilityChanged(0);
			long changed = System.currentTimeMillis();
			idleUntil(() -> root.getSystemUiVisibility() == View.SYSTEM_UI_FLAG_LOW_PROFILE);
			assertTrue(System.currentTimeMillis() - changed >= 2900);
		}
		finally
		{
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
