/*
 * Binds the rewarded-ad manager to Chartboost's single "Default" rewarded video location, whatever
 * placement is requested. The constructor checks the enable metadata and the shared
 * CommonChartboost setup, registers a listener and asks Chartboost to cache a video.
 * showRewardedAd records the requested placement and posts the video to the UI thread. Listener
 * callbacks then report showing and clicks against that stored placement, and report grants,
 * completion and availability (for Placement.ANY). m_isConfigured gates both isAvailable and
 * showRewardedAd.
 */
package com.sysafen.thirdparty.rewarded;

import android.app.Activity;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.Log;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.common.CommonChartboost;

import fgl.com.chartboost.sdk.Chartboost;

/**
 * Third-party SDK rewarded ad manager for Chartboost.
 */
public class RewardedChartboost extends RewardedAdSdk
{
	////////////////////////////////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES ///////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Reference to the placement that was requested for the rewarded ad that is currently
	 * showing/about to show.
	 */
	Placement m_shownPlacement;
	
	/**
	 * Set only once the listener is registered and the first cache request returns without
	 * throwing. While it is false, isAvailable returns false and showRewardedAd fails at once.
	 */
	boolean m_isConfigured;
	
	////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS ///////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Initializes Chartboost.
	 */
	public RewardedChartboost ()
	{
		// The null check on getInstance comes before isConfigured, so a missing shared instance
		// skips setup instead of throwing.
		if (!RewardedAdSdk.getBooleanMetadata ("fgl.chartboost.rewarded_enable") || CommonChartboost.getInstance () == null || !CommonChartboost.getInstance ().isConfigured ())
		{
			logDebug ("rewarded ads not configured");
			return;
		}

		try
		{
			// The listener is registered before the cache request so the availability report for
			// that request has somewhere to go.
			CommonChartboost.getInstance ().setRewardedAdsListener (getListener ());
			
			logDebug ("rewarded: cache ad");
			Chartboost.cacheRewardedVideo ("Default");
		
			m_isConfigured = true;
			logDebug ("rewarded: ready");
		}
		catch (Exception ex) { logDebug ("exception initializing Chartboost: " + ex.toString ()); ex.printStackTrace (); }
		catch (Error er) { logDebug ("error initializing Chartboost: " + er.toString ()); er.printStackTrace (); }
	}
	
	/**
	 * @return true if rewarded advertisement is available and ready to be displayed.
	 */
	@Override public boolean isAvailable (Placement placement)
	{
		boolean isReady = false;
		try
		{
			// The placement is ignored because every placement maps to "Default". A throw from the
			// SDK leaves isReady false, so errors read as "no ad".
			isReady = m_isConfigured && Chartboost.hasRewardedVideo ("Default");
		}
		catch (Exception ex) { }
		catch (Error er) { }
		
		return isReady;
	}
	
	/**
	 * Show rewarded advertisement if available.
	 */
	@Override public void showRewardedAd (final RewardCallback callbacks, Placement placement)
	{
		// Runs before any check, so every failure path below has already passed this request's
		// callbacks and placement to initCallbacks.
		initCallbacks (callbacks, placement);

		if (!m_isConfigured)
		{
			logDebug ("not configured");
			onRewardedAdFailedToShow (placement);
			return;
		}

		try
		{
			Activity adActivity = Enhance.getForegroundActivity ();
			// Availability is asked of Chartboost again here rather than trusted from an earlier
			// isAvailable call.
			if (adActivity == null || !Chartboost.hasRewardedVideo ("Default"))
			{
				logDebug ("no rewarded ad is currently available");
				onRewardedAdFailedToShow (placement);
				return;
			}

			logDebug ("rewarded: show");
			
			// Stored before the show is posted because onAdShowing and onAdClicked read it. It is
			// never cleared, so a later show attempt overwrites it.
			m_shownPlacement = placement;
			// The video is started on the UI thread after this method returns, so a failure inside
			// run reports onRewardedAdFailedToShow later, from that thread.
			adActivity.runOnUiThread (new Runnable ()
			{
				public void run ()
				{
					try { Chartboost.showRewardedVideo ("Default"); }
					catch (Exception ex) { logError ("exception in Chartboost.showInterstitial: " + ex.toString (), ex); onRewardedAdFailedToShow (placement); }
					catch (Error er) { logError ("error in Chartboost.showInterstitial: " + er.toString (), er); onRewardedAdFailedToShow (placement); }
				}
			});
		}
		catch (Exception ex) { logError ("exception showing Chartboost rewarded ad: " + ex.toString (), ex); onRewardedAdFailedToShow (placement); }
		catch (Error er) { logError ("error showing Chartboost rewarded ad: " + er.toString (), er); onRewardedAdFailedToShow (placement); }
	}
	
	CommonChartboost.Listener getListener ()
	{
		return new CommonChartboost.Listener ()
		{
			@Override public void onAdAvailabilityChanged (boolean isAvailable)
			{
				logDebug ("rewarded: onAdAvailabilityChanged, isAvailable: " + isAvailable);
				// Chartboost reports only the one location, so availability is sent for
				// Placement.ANY rather than any specific placement.
				if (isAvailable)
					onRewardedAdReady (Placement.ANY);
				else
					onRewardedAdUnavailable (Placement.ANY);
			}
			
			@Override public void onAdShowing ()
			{
				logDebug ("rewarded: onAdShowing");
				onRewardedAdShowing (m_shownPlacement);
			}
			
			@Override public void onAdClicked ()
			{
				logDebug ("rewarded: onAdClicked");
				onRewardedAdClicked (m_shownPlacement);
			}
			
			@Override public void onAdRewardGranted ()
			{
				logDebug ("rewarded: onAdRewardGranted");
				// The grant always reports amount 0 and type ITEM, whatever the video offered.
				onRewardedAdGranted (0, RewardType.ITEM);
			}
			
			@Override public void onAdClosed ()
			{
				logDebug ("rewarded: onAdClosed");
				// Completion is reported on every close, whether or not onAdRewardGranted fired
				// first.
				onRewardedAdCompleted ();
			}
		};
	}
		
	/**
	 * Forces the rewarded ad to be hidden. Nothing to do for Chartboost.
	 */
	@Override public void forceHide () { }
	
	/**
	 * @return the name of the SDK as provided to end-users
	 */
	@Override public String getSdkName () { return "Chartboost"; }
	
	/**
	 * Pulls out the version number of the SDK from its library.
	 */
	@Override public String getSdkVersion () 
	{ 
		try 
		{ 
			return Chartboost.getSDKVersion (); 
		} 
		catch (Exception ex) { Log.e ("fgl.sdk.chartboost", "exception in Chartboost.getSDKVersion: " + ex.toString (), ex); } 
        catch (Error er) { Log.e ("fgl.sdk.chartboost", "error in Chartboost.getSDKVersion: " + er.toString (), er); }
        // Reached only when getSDKVersion throws.
        return "0.0.0";
	}
	
	/**
	 * @return the SDK ID.
	 */
	@Override public String getSdkId () { return "chartboost"; }
}
