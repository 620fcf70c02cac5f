package com.sysafen.enhance.sdks.implementation.rewarded;

/**
 * Where in the game a rewarded ad is asked for.
 */
public enum Placement
{
	/**
	 * Enhance maps a missing placement extra to ANY.
	 */
	ANY, SUCCESS, HELPER
}
