/*
 * Adapts the shared CommonVungle instance and VunglePub to RewardedAdSdk, using one readiness flag
 * for every placement. The constructor registers the listener from getListener and marks the
 * adapter ready at once if an ad is already playable; after that, m_isReady follows availability
 * callbacks. showRewardedAd records the requested placement and plays an incentivized ad on the
 * foreground activity's UI thread, setting m_isShowing there. The listener forwards showing,
 * click, reward and close events only while m_isShowing is set, tagging them with the recorded
 * placement, and closing clears it.
 */
package com.sysafen.thirdparty.rewarded;

import android.app.Activity;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.Log;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.common.CommonVungle;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

public class RewardedVungle extends RewardedAdSdk
{
	boolean m_isConfigured;
	/**
	 * One flag for all placements; availability is always reported for Placement.ANY.
	 */
	boolean m_isReady;
	boolean m_isShowing;
	/**
	 * Placement from the latest accepted show request, used to tag the listener's showing and
	 * click events.
	 */
	Placement m_shownPlacement;
	
	
	//----------------------------------------------------------------------
	// RewardedVungle
	//----------------------------------------------------------------------
	
	public RewardedVungle()
	{
		if ( getBooleanMetadata( "fgl.vungle.rewarded_enable" ) &&
			 CommonVungle.getInstance() != null &&
			 CommonVungle.getInstance().isConfigured() )
		{
			logDebug( "rewarded: initialize" );
			
			try
			{
				CommonVungle.getInstance().setRewardedAdsListener( getListener() );
				
				// Checks for an already playable ad so readiness is reported without waiting for a
				// listener callback.
				if ( CommonVungle.getInstance().isAdPlayable() )
				{
					logDebug( "rewarded: an ad is already cached" );
					
					m_isReady = true;
					onRewardedAdReady( Placement.ANY );
				}
				
				// Set even when no ad is cached; showing still requires m_isReady.
				m_isConfigured = true;
				logDebug( "rewarded: configured" );
			}
			catch (Exception ex)
			{
				logDebug( "exception initializing Vungle: " + ex.toString() );
				ex.printStackTrace();
			}
			catch (Error er)
			{
				logDebug( "error initializing Vungle: " + er.toString() );
				er.printStackTrace();
			}
		}
		else
		{
			logDebug( "rewarded ads not configured" );
		}
	}
	
	
	//----------------------------------------------------------------------
	// RewardedAdSdk
	//----------------------------------------------------------------------
	
	@Override
	public String getSdkName()
	{
		return "Vungle";
	}
	
	
	@Override
	public String getSdkVersion()
	{
		String sdkVersion;
		
		try
		{
			// The prefix check strips the library tag, so "VungleDroid/4.0.3" becomes "4.0.3".
			sdkVersion = "VungleDroid/4.0.3";
			String prefix = "VungleDroid/";
			
			if (sdkVersion.startsWith( prefix ))
			{
				sdkVersion = sdkVersion.substring( prefix.length() );
			}
		}
		catch (Exception ex)
		{
			Log.e( "fgl.sdk.vungle", "exception getting version: " + ex.toString(), ex );
			sdkVersion = "0.0.0";
		}
		catch (Error er)
		{
			Log.e( "fgl.sdk.vungle", "error getting version: " + er.toString(), er );
			sdkVersion = "0.0.0";
		}
		
		return sdkVersion;
	}
	
	
	@Override
	public String getSdkId()
	{
		return "vungle";
	}
	
	
	@Override
	public boolean isAvailable( Placement placement )
	{
		boolean result = false;
		
		try
		{
			// The placement argument is ignored; both flags must be true whatever placement is
			// asked for.
			if ( m_isConfigured && m_isReady )
			{
				result = true;
			}
		}
		catch (Exception ex)
		{
		}
		catch (Error er)
		{
		}
		
		return result;
	}
	
	
	@Override
	public void forceHide()
	{
		// No force-hide
	}
	
	
	@Override
	public void showRewardedAd( RewardCallback callbacks, Placement placement )
	{
		initCallbacks( callbacks, placement );
		
		if ( m_isConfigured )
		{
			try
			{
				// With no foreground activity the ad cannot be played, so this takes the same
				// failure path as having no ad ready.
				Activity adActivity = Enhance.getForegroundActivity();
				
				if ( adActivity != null && m_isReady )
				{
					logDebug( "rewarded: show" );
					// Stored before the run is posted, because listener callbacks read it.
					m_shownPlacement = placement;
					
					// Play the ad on the UI thread
					adActivity.runOnUiThread( new Runnable() {
						public void run()
						{
							try
							{
								// Set on the UI thread just before playAd, so listener events that
								// arrive earlier are dropped. Failures in playAd are only logged
								// here.
								m_isShowing = true;
								// A per-play configuration asks for an incentivized ad with sound
								// under the placement name "Rewarded".
								AdConfig overrideConfig = new AdConfig();
								overrideConfig.setIncentivized( true );
								overrideConfig.setSoundEnabled( true );
								overrideConfig.setPlacement( "Rewarded" );
								VunglePub.getInstance().playAd( overrideConfig );
							}
							catch (Exception ex)
							{
								logError( "exception in VunglePub.playAd: " + ex.toString(), ex );
							}
							catch (Error er)
							{
								logError( "error in VunglePub.playAd: " + er.toString(), er );
							}
						}
					} );
				}
				else
				{
					logDebug( "no rewarded ad is currently available" );
					onRewardedAdFailedToShow( placement );
				}
			}
			catch (Exception ex)
			{
				logError( "exception showing Vungle rewarded ad: " + ex.toString(), ex );
				onRewardedAdFailedToShow( placement );
			}
			catch (Error er)
			{
				logError( "error showing Vungle rewarded ad: " + er.toString(), er );
				onRewardedAdFailedToShow( placement );
			}
		}
		else
		{
			logDebug( "not configured" );
			onRewardedAdFailedToShow( placement );
		}
	}
	
	
	//----------------------------------------------------------------------
	// CommonVungle
	//----------------------------------------------------------------------
	
	CommonVungle.Listener getListener()
	{
		return new CommonVungle.Listener()
		{
			@Override
			public void onAdAvailabilityChanged( boolean isAvailable )
			{
				logDebug( "rewarded: onAdAvailabilityChanged, isAvailable: " + isAvailable );
				
				if (isAvailable)
				{
					// m_isReady changes only here and in the constructor; showing an ad does not
					// clear it.
					m_isReady = true;
					onRewardedAdReady( Placement.ANY );
				}
				else
				{
					m_isReady = false;
					onRewardedAdUnavailable( Placement.ANY );
				}
				
			}
			
			
			@Override
			public void onAdShowing()
			{
				// Events are ignored unless a show started by this adapter is in progress.
				if ( m_isShowing )
				{
					logDebug( "rewarded: onAdShowing" );
					onRewardedAdShowing( m_shownPlacement );
				}
			}
			
			
			@Override
			public void onAdClicked()
			{
				if ( m_isShowing )
				{
					logDebug( "rewarded: onAdClicked" );
					onRewardedAdClicked( m_shownPlacement );
				}
			}
			
			
			@Override
			public void onAdRewardGranted()
			{
				if (m_isShowing)
				{
					logDebug( "rewarded: onAdRewardGranted: grant reward" );
					// The reward is always reported as amount 0 of type ITEM.
					onRewardedAdGranted( 0, RewardType.ITEM );
				}
				else
				{
					logDebug( "rewarded: onAdRewardGranted: ad isn't showing" );
				}
			}
			
			
			@Override
			public void onAdClosed()
			{
				if ( m_isShowing )
				{
					logDebug( "rewarded: onAdClosed" );
					// Cleared before completion is reported, so later events for the closed ad are
					// ignored.
					m_isShowing = false;
					onRewardedAdCompleted();
				}
			}
		};
	}
}
