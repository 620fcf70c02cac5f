package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;

/**
 * An ad network's rewarded ads. The callback of the show under way hears the reward once, or
 * that it was declined or that no ad was available, and is then let go.
 */
public abstract class RewardedAdSdk extends Sdk
{
	/**
	 * The callback of the show under way. It is null when no show is under way, so late events
	 * reach no one.
	 */
	RewardCallback m_callback;
	/**
	 * Set once the reward has gone out. A repeated grant, or the completion that follows, can't
	 * reach the callback again.
	 */
	boolean m_rewardGranted;

	public static boolean getBooleanMetadata(String key)
	{
		return Enhance.getBooleanMetadata(key);
	}

	public abstract boolean isAvailable(Placement placement);

	public abstract void showRewardedAd(RewardCallback callback, Placement placement);

	public abstract void forceHide();

	/** Called when the network connection is restored. */
	public void networkIsConnected()
	{
	}

	/** Keeps the caller's callback for the show under way. */
	public void initCallbacks(RewardCallback callback, Placement placement)
	{
		// Replaces any earlier callback and resets the grant flag; the placement isn't kept.
		m_callback = callback;
		m_rewardGranted = false;
	}

	public void onRewardedAdGranted(int amount, RewardType type)
	{
		logDebug("rewarded ad granted: " + amount + " " + type);
		// A grant with no show under way, or a second grant, is only logged.
		if (m_callback != null && !m_rewardGranted)
		{
			m_rewardGranted = true;
			m_callback.onRewardGranted(amount, type);
		}
	}

	public void onRewardedAdCompleted()
	{
		logDebug("rewarded ad completed");
		// A completion with no grant counts as declined. Either way, the callback is let go
		// afterwards.
		if (m_callback != null && !m_rewardGranted)
		{
			m_callback.onRewardDeclined();
		}
		m_callback = null;
	}

	public void onRewardedAdFailedToShow(Placement placement)
	{
		logDebug("rewarded ad failed to show: " + placement);
		// A failed show reports "unavailable" and then lets the callback go.
		if (m_callback != null)
		{
			m_callback.onRewardUnavailable();
		}
		m_callback = null;
	}

	public void onRewardedAdReady(Placement placement)
	{
		logDebug("rewarded ad ready: " + placement);
	}

	public void onRewardedAdUnavailable(Placement placement)
	{
		logDebug("rewarded ad unavailable: " + placement);
	}

	public void onRewardedAdShowing(Placement placement)
	{
		logDebug("rewarded ad showing: " + placement);
	}

	public void onRewardedAdClicked(Placement placement)
	{
		logDebug("rewarded ad clicked: " + placement);
	}
}
