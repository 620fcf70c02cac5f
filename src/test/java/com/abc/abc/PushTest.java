/*
 * Robolectric tests of the push path from end to end. Each test broadcasts a push message to the
 * app, lets the host run queued work, then checks the posted notifications and the feedback list
 * kept by PushManager. Before each test the host is started, the notification manager shadowed and
 * the feedback list emptied, so assertions see only that test's messages. The cases cover a second
 * message replacing the first, box messages held back while the game center package is installed,
 * the click path through ClickReceiver, and a payload that isn't JSON.
 */
package com.abc.abc;

import static com.garlatec.mercury.googleplay.MercuryHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.garlatec.mercury.googleplay.MercuryHost;
import com.igexin.sdk.PushManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	Application app;
	ShadowNotificationManager notifications;

	@Before
	public void startMercury()
	{
		MercuryHost.start();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Clearing the list keeps entries from earlier tests out of the asserted lists.
		PushManager.getInstance().mFeedback.clear();
	}

	/** A message as the push service broadcasts it. */
	void push(String payload, String taskid, String messageid)
	{
		// setPackage limits the broadcast to this app's receivers. The payload goes as bytes
		// because the receiver reads it with getByteArray.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("payload", payload.getBytes()).putExtra("taskid", taskid).putExtra("messageid", messageid));
		// Runs pending work, so the receiver and its listeners have finished before the caller
		// asserts.
		idle();
	}

	static String message(String title, String url, String subtype)
	{
		// Values are joined without escaping, so callers must pass text without quotes or
		// backslashes; for example, title "Box" gives content "text of Box".
		return "{\"title\":\"" + title + "\",\"content\":\"text of " + title + "\",\"url\":\"" + url + "\",\"subtype\":\"" + subtype + "\"}";
	}

	void installGameCenter()
	{
		PackageInfo gameCenter = new PackageInfo();
		gameCenter.packageName = "com.m4399.gamecenter";
		// Registers the package with the shadow package manager, so an installed-package lookup
		// finds it.
		shadowOf(app.getPackageManager()).installPackage(gameCenter);
	}

	@Test
	public void messagePostsNotificationAndFeedbackAndTheNextReplacesIt()
	{
		push(message("First", "http://localhost/1", "news"), "t1", "m1");
		// The notification is looked up by id 110; a second message reusing that id replaces it
		// rather than adding another.
		Notification first = notifications.getNotification(110);
		assertEquals("First", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text of First", first.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.about, first.getSmallIcon().getResId());
		// Each feedback entry joins task id, message id and a code with slashes, as in
		// t1/m1/90002.
		assertEquals(Collections.singletonList("t1/m1/90002"), PushManager.getInstance().mFeedback);

		push(message("Second", "http://localhost/2", "news"), "t2", "m2");
		// Still one notification after two messages, because the second replaced the first under
		// the same id.
		assertEquals(1, notifications.size());
		Notification second = notifications.getNotification(110);
		assertEquals("Second", second.extras.getString(Notification.EXTRA_TITLE));
		// The click intent carries the url as an extra, which ClickReceiver reads back.
		assertEquals("http://localhost/2", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("url"));
		assertEquals(Arrays.asList("t1/m1/90002", "t2/m2/90002"), PushManager.getInstance().mFeedback);
	}

	@Test
	public void gameCenterBoxMessagesAreNotShown()
	{
		installGameCenter();
		push(message("Box", "http://localhost/box", "box"), "t1", "m1");
		// With the game center installed, a box message posts nothing and records no feedback,
		// while the news message after it still posts.
		assertEquals(0, notifications.size());
		assertTrue(PushManager.getInstance().mFeedback.isEmpty());

		push(message("News", "http://localhost/news", "news"), "t2", "m2");
		assertEquals(1, notifications.size());
	}

	@Test
	public void clickOpensTheUrlThroughClickReceiver() throws Exception
	{
		push(message("First", "http://localhost/1", "news"), "t1", "m1");
		// Fires the notification's content intent, as a tap would.
		notifications.getNotification(110).contentIntent.send();
		Intent click = shadowOf(app).getNextStartedActivity();
		assertEquals(ClickReceiver.class.getName(), click.getComponent().getClassName());

		// Creating the activity runs onCreate, which starts the view intent and then finishes.
		Activity receiver = Robolectric.buildActivity(ClickReceiver.class, click).create().get();
		Intent view = shadowOf(receiver).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/1", view.getDataString());
		assertTrue(receiver.isFinishing());
	}

	@Test
	public void payloadThatIsNotJsonPostsNothing()
	{
		push("not json", "t1", "m1");
		// The receiver logs the JSONException and calls no listener, so nothing is posted or
		// recorded.
		assertEquals(0, notifications.size());
		assertTrue(PushManager.getInstance().mFeedback.isEmpty());
	}
}
