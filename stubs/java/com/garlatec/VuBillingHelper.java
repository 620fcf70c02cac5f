package com.garlatec;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the native engine's billing helper; the billing service is not rebuilt here. It
 * holds no purchase: nothing is ever bought through it. It keeps the activity it was created with
 * and the last activity result that reached it.
 */
public class VuBillingHelper
{
	private static final VuBillingHelper sInstance = new VuBillingHelper();

	public Activity mActivity;
	public int mLastRequestCode;
	public int mLastResultCode;

	public static VuBillingHelper getInstance()
	{
		return sInstance;
	}

	public void onCreate(Activity activity)
	{
		mActivity = activity;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mLastRequestCode = requestCode;
		mLastResultCode = resultCode;
	}

	public void onDestroy()
	{
		mActivity = null;
	}
}
