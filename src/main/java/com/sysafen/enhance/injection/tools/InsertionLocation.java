package com.sysafen.enhance.injection.tools;

/**
 * Where the injection tool inserts its code into a method marked with Inject.
 */
public enum InsertionLocation
{
	/**
	 * The only location, so injected code always goes at the start of the method.
	 */
	START_OF_METHOD
}
