package com.mediabrix.android.api;

/**
 * Stand-in for the Mediabrix SDK's event listener (the ad service is not rebuilt here).
 */
public interface IAdEventsListener
{
	void onStarted(String status);

	void onAdReady(String target);

	void onAdUnavailable(String target);

	void onAdShown(String target);

	void onAdClicked(String target);

	void onAdClosed(String target);

	void onAdRewardConfirmation(String target);
}
