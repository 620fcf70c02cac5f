package com.sysafen.thirdparty.rewarded;

import android.app.Activity;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.Log;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.common.CommonHeyzap;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;

/**
 * Third-party SDK rewarded ad manager for HeyZap.
 * 
 * Ad network-specific requirements:
 * - Availability is tracked from the onAvailable/onFailedToFetch callbacks together
 *   with IncentivizedAd.isAvailable().
 * - All ads are fetched with the "rewarded" tag, so placements are treated as
 *   equivalent and availability callbacks are reported for placement "any".
 * - When the network comes back after a fetch reported no ad, another fetch is made.
 */
public class RewardedHeyZap extends RewardedAdSdk
{
	////////////////////////////////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES ///////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Lock guarding the reward and hide callbacks.
	 */
	private Object m_lock = new Object ();
	
	/**
	 * m_isConfigured is true once the SDK was set up; m_isRewardedStateKnown is true once
	 * the last fetch has reported whether an ad is available.
	 */
	boolean m_isConfigured, m_isRewardedStateKnown;
	
	/**
	 * Set by onAvailable and cleared by onFailedToFetch or when an ad is shown; it is read only
	 * together with IncentivizedAd.isAvailable().
	 */
	boolean m_isRewardedAdReady;
	
	/**
	 * Reference to the placement that was requested for the rewarded ad that is currently
	 * showing/about to show.
	 */
	Placement m_shownPlacement;
	
	////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS ///////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Initializes Heyzap.
	 */
	public RewardedHeyZap ()
	{
		if (!RewardedAdSdk.getBooleanMetadata ("fgl.heyzap.rewarded_enable") || CommonHeyzap.getInstance () == null || !CommonHeyzap.getInstance ().isConfigured ())
		{
			logDebug ("rewarded ads not configured");
			return;
		}

		try
		{
			IncentivizedAd.setOnIncentiveResultListener (new HeyzapAds.OnIncentiveResultListener ()
			{
				@Override public void onComplete (String tag)
				{
					// Uses the same lock as onHide, so the reward and the completion are reported
					// one at a time.
					synchronized (m_lock)
					{
						logDebug ("rewarded: onComplete for tag: " + tag);
						onRewardedAdGranted (0, RewardType.ITEM);
					}
				}

				@Override public void onIncomplete (String tag)
				{
					logDebug ("rewarded: onIncomplete for tag: " + tag);
				}
			});
			
			IncentivizedAd.setOnStatusListener (new HeyzapAds.OnStatusListener ()
			{
				@Override public void onShow (String tag)
				{
					logDebug ("rewarded: onShow for tag: " + tag);
					onRewardedAdShowing (m_shownPlacement);
				}

				@Override public void onClick (String tag)
				{
					logDebug ("rewarded: onClick for tag: " + tag);
					onRewardedAdClicked (m_shownPlacement);
				}

				@Override public void onHide (String tag)
				{
					synchronized (m_lock)
					{
						logDebug ("rewarded: onHide for tag: " + tag);
						// Completion is reported before the state is reset and the next ad is
						// fetched.
						onRewardedAdCompleted ();				
			
						// State is unknown until the next fetch reports back.
						m_isRewardedStateKnown = false;
					}
					
					// Load the next ad.
					IncentivizedAd.fetch ("rewarded");
				}

				@Override public void onFailedToShow (String tag)
				{
					logDebug ("rewarded: onFailedToShow for tag: " + tag);
					onRewardedAdFailedToShow (m_shownPlacement);
				}

				@Override public void onAvailable (String tag)
				{
					logDebug ("rewarded: onAvailable for tag: " + tag);
					m_isRewardedAdReady = true;
					m_isRewardedStateKnown = true;
					onRewardedAdReady (Placement.ANY);
				}

				@Override public void onFailedToFetch (String tag)
				{
					logDebug ("rewarded: onFailedToFetch for tag: " + tag);
					m_isRewardedAdReady = false;
					m_isRewardedStateKnown = true;
					onRewardedAdUnavailable (Placement.ANY);
				}

				@Override public void onAudioStarted ()
				{
					logDebug ("rewarded: onAudioStarted");
				}

				@Override public void onAudioFinished ()
				{
					logDebug ("rewarded: onAudioFinished");
				}			
			});
		
			logDebug ("load rewarded ad");
			
			// Cleared before fetching so networkIsConnected does not start a second fetch while
			// this one is still pending.
			m_isRewardedStateKnown = false;
			IncentivizedAd.fetch ("rewarded");
		
			m_isConfigured = true;
		}
		catch (Exception ex) { logDebug ("exception initializing Heyzap: " + ex.toString ()); ex.printStackTrace (); }
		catch (Error er) { logDebug ("error initializing Heyzap: " + er.toString ()); er.printStackTrace (); }
	}
	
	/**
	 * @return true if rewarded advertisement is available and ready to be displayed.
	 */
	@Override public boolean isAvailable (Placement placement)
	{
		boolean isReady = false;
		try
		{
			// The placement is ignored; any fetched ad can be shown.
			boolean isAvailableInSdk = IncentivizedAd.isAvailable ();
			// Both the SDK and the last fetch callback have to agree that an ad is ready.
			if (m_isConfigured && isAvailableInSdk)
				isReady = m_isRewardedAdReady;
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
		initCallbacks (callbacks, placement);
		
		if (!m_isConfigured)
		{
			logDebug ("not configured");
			onRewardedAdFailedToShow (placement);
			return;
		}

		try
		{
			// On failure a new fetch is started so a later call can succeed, then the failure is
			// reported.
			if (!IncentivizedAd.isAvailable () || !m_isRewardedAdReady)
			{
				// Request an ad for the next attempt.
				m_isRewardedStateKnown = false;
				IncentivizedAd.fetch ("rewarded");
				
				logDebug ("no rewarded ad is currently available");
				onRewardedAdFailedToShow (placement);
				return;
			}

			Activity adActivity = Enhance.getForegroundActivity ();
			if (adActivity == null)
			{
				onRewardedAdFailedToShow (placement);
				return;
			}

			// Cleared before display so a second call cannot show the same ad again; onAvailable
			// sets it again after the next fetch.
			m_isRewardedAdReady = false;
			m_shownPlacement = placement;
			IncentivizedAd.display (adActivity);

		}
		catch (Exception ex) { logError ("exception showing Heyzap rewarded ad: " + ex.toString (), ex); onRewardedAdFailedToShow (placement); }
		catch (Error er) { logError ("error showing Heyzap rewarded ad: " + er.toString (), er); onRewardedAdFailedToShow (placement); }
	}
	
	/**
	 * Forces the rewarded ad to be hidden. Nothing to do for HeyZap.
	 */
	@Override public void forceHide () {}
	
	/**
	 * @return the name of the SDK as provided to end-users
	 */
	@Override public String getSdkName () { return "HeyZap"; }
	
	/**
	 * Pulls out the version number of the SDK from its library.
	 */
	@Override public String getSdkVersion () 
	{ 
		try 
		{ 
			return HeyzapAds.getVersion (); 
		} 
		catch (Exception ex) { Log.e ("fgl.sdk.heyzap", "exception in HeyzapAds.getVersion: " + ex.toString (), ex); } 
        catch (Error er) { Log.e ("fgl.sdk.heyzap", "error in HeyzapAds.getVersion: " + er.toString (), er); }
        return "0.0.0";
	}
	
	/**
	 * @return the SDK ID.
	 */
	@Override public String getSdkId () { return "heyzap"; }
	
	/**
	 * Called when network connection is restored.
	 */
	@Override public void networkIsConnected ()
	{
		// Does nothing if setup failed or was disabled.
		if (!m_isConfigured)
			return;
		
		// The last fetch reported no ad; try again now that the network is back.
		if (m_isRewardedStateKnown && !m_isRewardedAdReady)
		{
			// Cleared first so repeated reconnect events do not each start another fetch while one
			// is pending.
			m_isRewardedStateKnown = false;
			logDebug ("networkIsConnected: load rewarded ad");
			IncentivizedAd.fetch ("rewarded");
		}
	}
}
