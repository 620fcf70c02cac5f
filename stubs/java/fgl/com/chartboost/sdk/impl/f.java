package fgl.com.chartboost.sdk.impl;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import fgl.com.chartboost.sdk.Model.CBError;

/**
 * Replaces the Chartboost SDK's template load task, which can't be had under this package. With
 * an error set it fails the impression; else it reads the html file and hands the impression its
 * text and the params on the handler's thread, or ERROR_LOADING_WEB_VIEW when the file can't be
 * read.
 */
public class f implements Runnable
{
	/** The impression. */
	final fgl.com.chartboost.sdk.Model.a a_4;
	/** The template manifest. */
	final JSONObject b;
	/** The error to fail the impression with, or null. */
	CBError.CBImpressionError c;

	private final File m_html;
	private final Map<String, String> m_params;
	private final Handler m_handler;

	f(fgl.com.chartboost.sdk.Model.a impression, JSONObject manifest, File html, Map<String, String> params, Handler handler)
	{
		a_4 = impression;
		b = manifest;
		m_html = html;
		m_params = params;
		m_handler = handler;
	}

	public void run()
	{
		if (c != null)
		{
			a_4.error = c;
			return;
		}
		try
		{
			final String html = new String(java.nio.file.Files.readAllBytes(m_html.toPath()), "UTF-8");
			m_handler.post(new Runnable()
			{
				public void run()
				{
					a_4.html = html;
					a_4.params = m_params;
				}
			});
		}
		catch (Exception ex)
		{
			fgl.com.chartboost.sdk.Tracking.a.a(getClass(), "run", ex);
			m_handler.post(new Runnable()
			{
				public void run()
				{
					a_4.error = CBError.CBImpressionError.ERROR_LOADING_WEB_VIEW;
				}
			});
		}
	}
}
