package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's event listener (the ad service is not rebuilt here).
 */
public interface EventListener
{
	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdUnavailable(String reason);

	void onAdStart();

	void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
