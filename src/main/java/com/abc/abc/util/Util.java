/*
 * Tells whether a package is installed by asking the package manager, which throws
 * NameNotFoundException for unknown names.
 */
package com.abc.abc.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util
{
	/** @return whether the package is installed */
	public static boolean checkApkExist(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			return false;
		}
	}
}
