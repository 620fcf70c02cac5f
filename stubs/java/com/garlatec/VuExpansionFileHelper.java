package com.garlatec;

/**
 * Stand-in for the native engine's VuExpansionFileHelper, which is not rebuilt here.
 */
public class VuExpansionFileHelper extends VuHelper
{
	private static final VuExpansionFileHelper sInstance = new VuExpansionFileHelper();

	public static VuExpansionFileHelper getInstance()
	{
		return sInstance;
	}
}
