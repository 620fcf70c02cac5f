package com.sysafen.enhance.injection.tools;

/**
 * How the injection tool inserts its code into a method marked with Inject.
 */
public enum InjectionMethod
{
	/**
	 * The only method, so Inject's method() can take no other value.
	 */
	INSERT_OR_APPEND
}
