package fgl.com.chartboost.sdk.impl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replaces the Chartboost SDK's JSON factory, which can't be had under this package.
 */
public class g
{
	private static final g sInstance = new g();

	public static g a()
	{
		return sInstance;
	}

	public JSONObject d()
	{
		return new JSONObject();
	}

	public JSONArray e()
	{
		return new JSONArray();
	}
}
