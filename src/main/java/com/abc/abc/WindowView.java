package com.abc.abc;

import android.content.Context;
import android.view.View;

/**
 * The push window's view, created by the main activity.
 */
public class WindowView extends View
{
	/**
	 * Adds nothing to View; only the context constructor is declared.
	 */
	public WindowView(Context context)
	{
		super(context);
	}
}
