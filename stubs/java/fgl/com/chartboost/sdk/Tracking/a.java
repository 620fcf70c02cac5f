package fgl.com.chartboost.sdk.Tracking;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Replaces the Chartboost SDK's tracker, which can't be had under this package: it logs
 * exceptions with where they happened and records events.
 */
public class a
{
	public final List<JSONObject> events = new ArrayList<JSONObject>();

	public static void a(Class<?> where, String method, Exception ex)
	{
		Log.e("CBTrack", where.getName() + "." + method + ": " + ex.toString(), ex);
	}

	public synchronized void a(JSONObject event)
	{
		events.add(event);
	}
}
