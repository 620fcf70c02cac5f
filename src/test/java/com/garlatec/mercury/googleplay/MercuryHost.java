package com.garlatec.mercury.googleplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helpers: Mercury as Robolectric starts it, the main looper, the log and the broadcasts
 * that Enhance answers with.
 */
public final class MercuryHost
{
	/**
	 * The activity goes through create, start and resume, so tests get one that is already
	 * running.
	 */
	public static Mercury start()
	{
		return Robolectric.buildActivity(Mercury.class).setup().get();
	}

	public static void idle()
	{
		// Runs only the tasks the main looper has ready now; nothing else advances the looper in
		// these tests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for work that other threads post. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException
	{
		// Six seconds of wall time; with a 10 ms sleep per round that is about 600 rounds before
		// the assertion fails.
		long end = System.currentTimeMillis() + 6000;
		while (!condition.getAsBoolean())
		{
			// Checked before each sleep, so a condition that is already true never fails on time.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			idle();
		}
	}

	/** How often the message was logged under the tag. */
	public static int logged(String tag, String message)
	{
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			// Counts exact matches only, over everything logged under the tag so far in the test.
			if (item.msg.equals(message))
				count++;
		}
		return count;
	}

	public static Intent invoke(String method, String placement)
	{
		// With a null placement the extra is left off altogether, so the no-placement path can be
		// tested.
		Intent intent = new Intent("com.sysafen.INVOKE").putExtra("method", method);
		return placement == null ? intent : intent.putExtra("placement", placement);
	}

	/** The "result" extras of the com.sysafen.REWARD broadcasts so far. */
	public static List<String> rewardResults()
	{
		List<String> results = new ArrayList<String>();
		// Every broadcast the app recorded so far, so results from earlier requests stay in the
		// list.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
		{
			if ("com.sysafen.REWARD".equals(intent.getAction()))
				results.add(intent.getStringExtra("result"));
		}
		return results;
	}

	/** The broadcast that tells of a connectivity change, with the network up. */
	public static void networkConnected()
	{
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the receivers of the broadcast run before the caller checks anything.
		idle();
	}
}
