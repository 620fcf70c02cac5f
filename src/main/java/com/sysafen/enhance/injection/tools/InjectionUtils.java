package com.sysafen.enhance.injection.tools;

/**
 * Markers that delimit injected code for the injection tool; they do nothing at run time.
 */
public class InjectionUtils
{
	/**
	 * Calls to these bracket injected code; the bodies stay empty.
	 */
	public static void START_INJECTION()
	{
	}

	public static void END_INJECTION()
	{
	}
}
