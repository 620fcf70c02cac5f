package fgl.com.chartboost.sdk.Model;

import java.util.Map;

/**
 * Replaces the Chartboost SDK's impression, which can't be had under this package: it holds what
 * the template load task gives it.
 */
public class a
{
	public String html;
	public Map<String, String> params;
	public CBError.CBImpressionError error;
}
