package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.Log;

/**
 * What every ad network SDK of Enhance tells of itself, and its logging under "fgl.sdk." and its id.
 */
public abstract class Sdk
{
	public abstract String getSdkName();

	public abstract String getSdkVersion();

	public abstract String getSdkId();

	public void logDebug(String message)
	{
		// The tag is "fgl.sdk." plus the id, e.g. "fgl.sdk.chartboost".
		Log.d("fgl.sdk." + getSdkId(), message);
	}

	public void logError(String message, Throwable throwable)
	{
		Log.e("fgl.sdk." + getSdkId(), message, throwable);
	}
}
