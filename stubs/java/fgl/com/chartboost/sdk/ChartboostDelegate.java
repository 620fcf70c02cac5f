package fgl.com.chartboost.sdk;

/**
 * Stand-in for the Chartboost SDK's delegate (the ad service is not rebuilt here): the events of
 * its interstitials and rewarded videos, each doing nothing unless overridden.
 */
public abstract class ChartboostDelegate
{
	public void didCacheInterstitial(String location) {}
	public void didFailToLoadInterstitial(String location) {}
	public void didDisplayInterstitial(String location) {}
	public void didClickInterstitial(String location) {}
	public void didDismissInterstitial(String location) {}

	public void didCacheRewardedVideo(String location) {}
	public void didFailToLoadRewardedVideo(String location) {}
	public void didDisplayRewardedVideo(String location) {}
	public void didClickRewardedVideo(String location) {}
	public void didCompleteRewardedVideo(String location, int reward) {}
	public void didDismissRewardedVideo(String location) {}
}
