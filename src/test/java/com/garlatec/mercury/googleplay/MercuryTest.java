package com.garlatec.mercury.googleplay;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MercuryTest
{
	@Test
	public void startsWithCommandLine()
	{
		ActivityController<Mercury> controller = Robolectric.buildActivity(Mercury.class,
				new Intent().putExtra("CmdLine", "-level 3")).setup();
		Mercury mercury = controller.get();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item.tag + ": " + item.msg);
		System.out.println(mercury.getPackageName());
	}
}
