/*
 * Turns a push broadcast into listener calls. The payload bytes are decoded as UTF-8 JSON and its
 * four text fields are read. Each listener in ListenerManager's shared static list is then called,
 * in list order, with those fields and one PushModel holding the broadcast's task and message ids.
 * A broadcast without extras, without a payload, or whose payload isn't a JSON object reaches no
 * listener.
 */
package com.abc.abc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Receives the push service's messages: a JSON payload with title, content, url and subtype,
 * handed to every notification listener together with the message's ids.
 */
public class PushDemoReceiver extends BroadcastReceiver
{
	private static final String TAG = "PushDemoReceiver";

	public static WindowView MainWindowView;

	public interface NotificationListener
	{
		void onNotificationReceive(String title, String content, String url, String subtype, PushModel pushModel);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		byte[] payload = bundle == null ? null : bundle.getByteArray("payload");
		if (payload == null)
			return;

		try
		{
			JSONObject message = new JSONObject(new String(payload, StandardCharsets.UTF_8));
			PushModel pushModel = new PushModel(bundle.getString("taskid"), bundle.getString("messageid"));
			for (NotificationListener listener : ListenerManager.notificationListener)
			{
				// optString yields an empty string for a missing key, so listeners get "" rather
				// than null.
				listener.onNotificationReceive(message.optString("title"), message.optString("content"),
						message.optString("url"), message.optString("subtype"), pushModel);
			}
		}
		catch (JSONException ex)
		{
			Log.e(TAG, "payload is not JSON: " + ex.toString());
		}
	}
}
