package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.Enhance;

/**
 * An ad network's interstitials, which Enhance asks in turn to show one.
 */
public abstract class InterstitialAdSdk extends Sdk
{
	/**
	 * A static pass-through to Enhance's meta-data; false when the key is absent.
	 */
	public static boolean getBooleanMetadata(String key)
	{
		return Enhance.getBooleanMetadata(key);
	}

	/** @return true when the ad is being shown */
	public abstract boolean showInterstitialAd();

	/** @return true when the ad is being shown */
	public abstract boolean showInterstitialAd(String placement);

	public abstract void forceHide();

	/** Called when the network connection is restored. */
	public void networkIsConnected()
	{
	}

	/**
	 * These event hooks only log by default; subclasses override them to follow the ad's state.
	 */
	public void onInterstitialLoading()
	{
		logDebug("interstitial loading");
	}

	public void onInterstitialReady()
	{
		logDebug("interstitial ready");
	}

	public void onInterstitialUnavailable()
	{
		logDebug("interstitial unavailable");
	}

	public void onInterstitialShowing()
	{
		logDebug("interstitial showing");
	}

	public void onInterstitialClicked()
	{
		logDebug("interstitial clicked");
	}

	public void onInterstitialCompleted()
	{
		logDebug("interstitial completed");
	}

	public void onInterstitialFailedToShow()
	{
		logDebug("interstitial failed to show");
	}
}
