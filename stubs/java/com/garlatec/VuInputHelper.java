package com.garlatec;

/**
 * Stand-in for the native engine's VuInputHelper, which is not rebuilt here.
 */
public class VuInputHelper extends VuHelper
{
	private static final VuInputHelper sInstance = new VuInputHelper();

	public static VuInputHelper getInstance()
	{
		return sInstance;
	}
}
