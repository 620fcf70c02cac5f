package com.sysafen.enhance.sdks.implementation;

import android.app.Activity;
import android.os.Bundle;

/**
 * An ad network's shared setup, which Enhance creates once and hands the activity lifecycle to.
 */
public abstract class CommonSdk extends Sdk
{
	/**
	 * True only when the network's SDK was started; the ad SDKs ask this before using it.
	 */
	public abstract boolean isConfigured();

	/**
	 * The lifecycle hooks do nothing by default; a subclass overrides only those its SDK needs.
	 */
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
}
