package com.sysafen.enhance.sdks.implementation;

import android.app.Activity;
import android.os.Bundle;

import com.sysafen.enhance.Log;

/**
 * An ad network's shared setup, which Enhance creates once and hands the activity lifecycle to.
 */
public abstract class CommonSdk
{
	public abstract boolean isConfigured();

	public abstract String getSdkName();

	public abstract String getSdkVersion();

	public abstract String getSdkId();

	public void activityOnCreate(Activity activity, Bundle savedInstanceState)
	{
	}

	public void activityOnResume(Activity activity)
	{
	}

	public void activityOnPause(Activity activity)
	{
	}

	public void activityOnDestroy(Activity activity)
	{
	}

	public void logDebug(String message)
	{
		Log.d("fgl.sdk." + getSdkId(), message);
	}

	public void logError(String message, Throwable throwable)
	{
		Log.e("fgl.sdk." + getSdkId(), message, throwable);
	}
}
