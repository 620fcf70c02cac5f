package com.sysafen.enhance.sdks.implementation.rewarded;

/**
 * Hears how a rewarded ad that was asked for ended.
 */
public interface RewardCallback
{
	/**
	 * Enhance sends each outcome back as a com.sysafen.REWARD broadcast with a "result" extra.
	 */
	void onRewardGranted(int amount, RewardType type);

	void onRewardDeclined();

	void onRewardUnavailable();
}
