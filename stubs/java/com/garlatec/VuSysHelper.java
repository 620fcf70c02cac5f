package com.garlatec;

/**
 * Stand-in for the native engine's VuSysHelper, which is not rebuilt here.
 */
public class VuSysHelper extends VuHelper
{
	private static final VuSysHelper sInstance = new VuSysHelper();

	public static VuSysHelper getInstance()
	{
		return sInstance;
	}
}
