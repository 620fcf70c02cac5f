package fgl.com.chartboost.sdk.Libraries;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the Chartboost SDK's JSON helper, which can't be had under this package.
 */
public class d
{
	/** Puts the value under the key. */
	public static void a(JSONObject json, String key, Object value)
	{
		try
		{
			json.put(key, value);
		}
		catch (JSONException ex)
		{
			CBLogging.b("CBJSON", "can't put " + key + ": " + ex.toString());
		}
	}
}
