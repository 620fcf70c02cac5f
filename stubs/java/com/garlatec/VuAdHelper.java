package com.garlatec;

/**
 * Stand-in for the native engine's VuAdHelper, which is not rebuilt here.
 */
public class VuAdHelper extends VuHelper
{
	private static final VuAdHelper sInstance = new VuAdHelper();

	public static VuAdHelper getInstance()
	{
		return sInstance;
	}
}
