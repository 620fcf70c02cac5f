package com.garlatec;

/**
 * Stand-in for the native engine's audio helper, which is not rebuilt here: it keeps whether the
 * audio is paused and whether it has been torn down.
 */
public class VuAudioHelper extends VuHelper
{
	private static final VuAudioHelper sInstance = new VuAudioHelper();

	public boolean mPaused;
	public boolean mDestroyed;

	public static VuAudioHelper getInstance()
	{
		return sInstance;
	}

	public void onPause()
	{
		mPaused = true;
	}

	public void onResume()
	{
		mPaused = false;
	}

	public void onDestroy()
	{
		mDestroyed = true;
	}
}
