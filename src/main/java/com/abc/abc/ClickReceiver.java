package com.abc.abc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opened by a push notification's click: it opens the message's url, if it has one, and finishes.
 */
public class ClickReceiver extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		// With no url, or an empty one, nothing is opened; finish runs on every path.
		if (!TextUtils.isEmpty(url))
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		finish();
	}
}
