/*
 * Adapts a shared CommonMediabrix instance to the RewardedAdSdk contract, with two placements,
 * SUCCESS and HELPER, each backed by its own ad type. The constructor registers a listener and
 * then requests one ad of each type. The listener keeps a pair of ready/known flags per type and
 * passes availability, showing, reward and completion events to the base class. showRewardedAd
 * plays a type only when both of its flags are true, and clears them first. Dismissing an ad
 * reloads that type, and networkIsConnected retries only the loads that were reported unavailable.
 */
package com.sysafen.thirdparty.rewarded;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.common.CommonMediabrix;

public class RewardedMediabrix extends RewardedAdSdk
{
	//----------------------------------------------------------------------
	// CommonMediabrix
	//----------------------------------------------------------------------
	
	CommonMediabrix.RewardedAdListener m_listener;
	/**
	 * True once the listener is registered; while it stays false, every show request fails at once
	 * and networkIsConnected does nothing.
	 */
	boolean m_isConfigured;
	
	/**
	 * The ready flag counts only together with its known flag. loadNextAd clears both, and the
	 * listener then sets known to true and ready to the reported availability. Both true means an
	 * ad can be shown; known true with ready false means the last load reported unavailable.
	 */
	boolean m_helperAdReady;
	boolean m_helperAdStateKnown;
	boolean m_successAdReady;
	boolean m_successAdStateKnown;
	
	public RewardedMediabrix()
	{
		// All three conditions must hold; otherwise no listener is registered and the adapter
		// stays unconfigured.
		if ( getBooleanMetadata( "fgl.mediabrix.rewarded_enable" ) &&
			 CommonMediabrix.getInstance() != null &&
			 CommonMediabrix.getInstance().isConfigured() )
		{
			// Error is caught as well as Exception, so a failure here is logged instead of
			// escaping the constructor.
			try
			{
				m_listener = new CommonMediabrix.RewardedAdListener()
				{
					@Override
					public void onAdLoading( CommonMediabrix.RewardedAdType a_adType )
					{
						logDebug( "rewarded: onAdLoading: " + a_adType );
					}
					
					
					@Override
					public void onAdAvailabilityChanged( CommonMediabrix.RewardedAdType a_adType,
														 boolean a_isAvailable )
					{
						logDebug( "rewarded: onAdAvailabilityChanged: " + a_adType
								  + ", available: " + a_isAvailable );
						
						// Any type other than SUCCESS is treated as HELPER, so exactly one flag
						// pair and one placement are updated per event.
						if ( a_isAvailable )
						{
							if ( a_adType == CommonMediabrix.RewardedAdType.SUCCESS )
							{
								m_successAdReady = true;
								m_successAdStateKnown = true;
								logDebug( "rewarded: success ad is ready" );
								
								onRewardedAdReady( Placement.SUCCESS );
							}
							else
							{
								m_helperAdReady = true;
								m_helperAdStateKnown = true;
								logDebug( "rewarded: helper ad is ready" );
								
								onRewardedAdReady( Placement.HELPER );
							}
						}
						else
						{
							if ( a_adType == CommonMediabrix.RewardedAdType.SUCCESS )
							{
								m_successAdReady = false;
								m_successAdStateKnown = true;
								logDebug( "rewarded: success ad is unavailable" );
								
								onRewardedAdUnavailable( Placement.SUCCESS );
							}
							else
							{
								m_helperAdReady = false;
								m_helperAdStateKnown = true;
								logDebug( "rewarded: helper ad is unavailable" );
								
								onRewardedAdUnavailable( Placement.HELPER );
							}
						}
					}
					
					
					@Override
					public void onAdShowing( CommonMediabrix.RewardedAdType a_adType )
					{
						logDebug( "rewarded: onAdShowing: " + a_adType );
						
						Enhance.hideBusyWait();
						
						// Unlike availability handling, a type that is neither SUCCESS nor HELPER
						// reports no showing event, though the busy indicator is still hidden.
						if ( a_adType == CommonMediabrix.RewardedAdType.SUCCESS )
						{
							onRewardedAdShowing( Placement.SUCCESS );
						}
						else if ( a_adType == CommonMediabrix.RewardedAdType.HELPER )
						{
							onRewardedAdShowing( Placement.HELPER );
						}
					}
					
					
					@Override
					public void onRewardGranted( CommonMediabrix.RewardedAdType a_adType )
					{
						logDebug( "rewarded: onRewardGranted: " + a_adType );
						
						// The reward is always reported as amount 0 of type ITEM, whichever ad
						// type granted it.
						onRewardedAdGranted( 0, RewardType.ITEM );
					}
					
					
					@Override
					public void onAdDismissed( CommonMediabrix.RewardedAdType a_adType )
					{
						logDebug( "rewarded: onAdDismissed: " + a_adType );
						
						// Hides the busy indicator shown by showRewardedAd, reports completion,
						// then immediately requests a replacement of the dismissed type.
						Enhance.hideBusyWait();
						onRewardedAdCompleted();
						
						loadNextAd( a_adType );
					}
				};
				
				// Registered before the first loads so that their availability callbacks reach
				// this listener.
				CommonMediabrix.getInstance().setRewardedAdListener( m_listener );
				// Set before the loads, so an exception thrown by a load still leaves the adapter
				// configured.
				m_isConfigured = true;
				
				loadNextAd( CommonMediabrix.RewardedAdType.SUCCESS );
				loadNextAd( CommonMediabrix.RewardedAdType.HELPER );
			}
			catch ( Exception ex )
			{
				logDebug( "exception initializing Mediabrix rewarded ads: " + ex.toString() );
				ex.printStackTrace();
			}
			catch ( Error er )
			{
				logDebug( "error initializing Mediabrix rewarded ads: " + er.toString() );
				er.printStackTrace();
			}
		}
		else
		{
			logDebug( "rewarded ads not configured" );
		}
	}
	
	
	/**
	 * Clears both flags first, so isAvailable reports false and networkIsConnected skips this type
	 * until the listener reports an outcome. Any type other than SUCCESS loads a helper ad.
	 */
	void loadNextAd( CommonMediabrix.RewardedAdType a_adType )
	{
		if ( a_adType == CommonMediabrix.RewardedAdType.SUCCESS )
		{
			m_successAdReady = false;
			m_successAdStateKnown = false;
			logDebug( "rewarded: load success ad" );
			CommonMediabrix.getInstance().loadSuccessAd( "Well done!", "a reward" );
		}
		else
		{
			m_helperAdReady = false;
			m_helperAdStateKnown = false;
			logDebug( "rewarded: load helper ad" );
			CommonMediabrix.getInstance().loadHelperAd( "Need help?", "Help is on the way! Watch this short offer", null, null, null, true );
		}
	}
	
	
	//----------------------------------------------------------------------
	// RewardedAdSdk
	//----------------------------------------------------------------------
	
	@Override
	public boolean isAvailable( Placement a_placement )
	{
		// Placements other than SUCCESS and HELPER, such as ANY, always report false.
		boolean isAvailable = false;
		
		if ( a_placement == Placement.SUCCESS )
		{
			isAvailable = ( m_successAdReady && m_successAdStateKnown );
		}
		else if ( a_placement == Placement.HELPER )
		{
			isAvailable = ( m_helperAdReady && m_helperAdStateKnown );
		}
		
		logDebug( "isAvailable: ad readiness for placement: " + a_placement + ": " + isAvailable );
		
		return isAvailable;
	}
	
	
	@Override
	public void showRewardedAd( RewardCallback a_callbacks, Placement a_placement )
	{
		// Callbacks are stored first so that every failure path below reports through them.
		initCallbacks( a_callbacks, a_placement );
		
		if ( m_isConfigured )
		{
			try
			{
				if ( a_placement == Placement.SUCCESS )
				{
					if ( m_successAdReady && m_successAdStateKnown )
					{
						// Clearing the flags before showing makes repeated calls fail while this
						// ad plays; they are set again only by a callback after the reload in
						// onAdDismissed.
						m_successAdReady = false;
						m_successAdStateKnown = false;
						logDebug( "rewarded: show success ad on event trigger" );
						
						// The busy indicator stays up until onAdShowing, onAdDismissed or the
						// catch blocks below hide it.
						Enhance.showBusyWait();
						CommonMediabrix.getInstance().showSuccessAd();
					}
					else
					{
						logDebug( "rewarded: no success ad is currently available" );
						onRewardedAdFailedToShow( a_placement );
					}
				}
				else if ( a_placement == Placement.HELPER )
				{
					if ( m_helperAdReady && m_helperAdStateKnown )
					{
						m_helperAdReady = false;
						m_helperAdStateKnown = false;
						logDebug( "rewarded: show helper ad on event trigger" );
						
						Enhance.showBusyWait();
						CommonMediabrix.getInstance().showHelperAd();
					}
					else
					{
						logDebug( "rewarded: no helper ad is currently available" );
						onRewardedAdFailedToShow( a_placement );
					}
				}
				else
				{
					logDebug( "Mediabrix rewarded ads do not support placement: " + a_placement );
					onRewardedAdFailedToShow( a_placement );
				}
			}
			catch ( Exception ex )
			{
				logError( "exception showing Mediabrix rewarded ad: " + ex.toString(), ex );
				// The show call may throw after the busy indicator went up, so it is hidden before
				// failure is reported; the flags stay cleared, so the placement reads unavailable
				// until a later load reports.
				Enhance.hideBusyWait();
				onRewardedAdFailedToShow( a_placement );
			}
			catch ( Error er )
			{
				logError( "error showing Mediabrix rewarded ad: " + er.toString(), er );
				Enhance.hideBusyWait();
				onRewardedAdFailedToShow( a_placement );
			}
		}
		else
		{
			logDebug( "rewarded: not configured" );
			onRewardedAdFailedToShow( a_placement );
		}
	}
	
	
	@Override
	public void forceHide()
	{
		// No force-hide
	}
	
	
	@Override
	public String getSdkName()
	{
		return "Mediabrix";
	}
	
	
	@Override
	public String getSdkVersion()
	{
	    return "1.8.1.000";
	}
	
	
	@Override
	public String getSdkId()
	{
		return "mediabrix";
	}
	
	
	@Override
	public void networkIsConnected()
	{
		// Only types whose last outcome was unavailable are reloaded. A type still loading (known
		// false) or already ready is left alone, so no second request is issued for it.
		if ( m_isConfigured )
		{
			if ( m_successAdStateKnown && !m_successAdReady )
			{
				loadNextAd( CommonMediabrix.RewardedAdType.SUCCESS );
			}
			
			if ( m_helperAdStateKnown && !m_helperAdReady )
			{
				loadNextAd( CommonMediabrix.RewardedAdType.HELPER );
			}
		}
	}
}
