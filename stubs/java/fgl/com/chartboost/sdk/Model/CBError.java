package fgl.com.chartboost.sdk.Model;

/**
 * Replaces the Chartboost SDK's errors, which can't be had under this package.
 */
public class CBError
{
	public enum CBImpressionError
	{
		ERROR_LOADING_WEB_VIEW, ASSETS_DOWNLOAD_FAILURE
	}
}
