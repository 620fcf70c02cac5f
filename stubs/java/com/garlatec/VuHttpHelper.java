package com.garlatec;

/**
 * Stand-in for the native engine's VuHttpHelper, which is not rebuilt here.
 */
public class VuHttpHelper extends VuHelper
{
	private static final VuHttpHelper sInstance = new VuHttpHelper();

	public static VuHttpHelper getInstance()
	{
		return sInstance;
	}
}
