package com.sysafen.enhance.injection.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method into which the tool that injects Enhance into an app inserts its code.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Inject
{
	/**
	 * CLASS retention keeps the marks in the class files for the tool, but not at run time.
	 */
	InsertionLocation insertion();

	InjectionMethod method();
}
