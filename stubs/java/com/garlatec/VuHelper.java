package com.garlatec;

import android.app.Activity;

/**
 * Stand-in for the native engine's Java helpers, which are not rebuilt here: each helper only
 * keeps the activity that Mercury initializes it with.
 */
public class VuHelper
{
	public Activity mActivity;

	public void initialize(Activity activity)
	{
		mActivity = activity;
	}
}
