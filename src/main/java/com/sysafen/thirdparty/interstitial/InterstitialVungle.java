package com.sysafen.thirdparty.interstitial;

import android.app.Activity;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.Log;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.thirdparty.common.CommonVungle;
import com.vungle.publisher.VunglePub;

/**
 * Third-party SDK interstitial manager for Vungle.
 * 
 * Ad network-specific requirements:
 * - Vungle provides an availability listener which we connect to 
 *   onInterstitialReady() and onInterstitialUnavailable().
 * - At the time the ad is shown we set a flag to keep track of the interstitial that
 *   is showing. In the callbacks we make sure that the flag is true before we tell the
 *   interstitial manager about showing, clicks or completion.
 */
public class InterstitialVungle extends InterstitialAdSdk
{
	////////////////////////////////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES ///////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * True if interstitials were configured successfully.
	 */
	boolean m_isConfigured;
	
	/**
	 * True if an interstitial is ready, as reported by the availability change callback.
	 */
	boolean m_isReady;
	
	/**
	 * True if the currently-showing ad is an interstitial. This is used to make sure we 
	 * only send a completed callback if the ad that finished is an interstitial one.
	 */
	boolean m_isShowing;
	
	////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS ///////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Initializes Vungle.
	 */
	public InterstitialVungle ()
	{
		// Interstitials stay unconfigured unless the metadata switch is on and the shared Vungle
		// setup exists and is configured; every show call then reports a failure to show.
		if (!InterstitialAdSdk.getBooleanMetadata ("fgl.vungle.interstitials_enable") || CommonVungle.getInstance () == null || !CommonVungle.getInstance ().isConfigured ())
		{
			logDebug ("interstitials not configured");
			return;
		}

		logDebug ("interstitials: initialize");

		try
		{
			// The listener is attached before checking the cache, so an availability change after
			// this point is still delivered.
			CommonVungle.getInstance ().setInterstitialsListener (getListener ());
			
			// An ad cached before this listener was attached produces no availability callback, so
			// readiness is taken from the SDK here.
			if (CommonVungle.getInstance ().isAdPlayable ())
			{
				logDebug ("interstitials: an ad is already cached");
				m_isReady = true;
				onInterstitialReady ();
			}
		
			// Set only once the listener is attached; an exception above leaves the instance
			// unconfigured.
			m_isConfigured = true;
			logDebug ("interstitials: configured");
		}
		catch (Exception ex) { logDebug ("exception initializing Vungle: " + ex.toString ()); ex.printStackTrace (); }
		catch (Error er) { logDebug ("error initializing Vungle: " + er.toString ()); er.printStackTrace (); }
	}
	
	/**
	 * Attempts to show an interstitial ad.
	 */
	@Override public boolean showInterstitialAd ()
	{
		return showInterstitialAd (null);
	}
	
	CommonVungle.Listener getListener ()
	{
		return new CommonVungle.Listener ()
		{
			@Override public void onAdAvailabilityChanged (boolean isAvailable)
			{
				logDebug ("interstitial: onAdAvailabilityChanged, isAvailable: " + isAvailable);
				
				if (isAvailable)
				{
					m_isReady = true;
					onInterstitialReady ();
				}
				else
				{
					m_isReady = false;
					onInterstitialUnavailable ();
				}
			}
			
			@Override public void onAdShowing ()
			{
				// The shared Vungle listener may also report ads that this class did not start, so
				// events pass on only while m_isShowing is set.
				if (m_isShowing)
				{
					logDebug ("interstitial: onAdShowing");
					onInterstitialShowing ();
				}
			}
			
			@Override public void onAdClicked ()
			{
				if (m_isShowing)
				{
					logDebug ("interstitial: onAdClicked");
					onInterstitialClicked ();
				}
			}
			
			@Override public void onAdClosed ()
			{
				// m_isShowing is cleared before completion is reported, so a later close event is
				// not reported a second time.
				if (m_isShowing)
				{
					m_isShowing = false;
					logDebug ("interstitial: onAdClosed");
					onInterstitialCompleted ();
				}
			}
		};
	}
	
	/**
	 * Attempts to show an interstitial ad.
	 */
	@Override public boolean showInterstitialAd (String placement)
	{
		if (!m_isConfigured)
		{
			logDebug ("not configured");
			onInterstitialFailedToShow ();
			return false;
		}

		try
		{
			Activity adActivity = Enhance.getForegroundActivity ();
			// Without a foreground activity there is nothing to play the ad on, so this counts as
			// a failure to show.
			if (adActivity == null || !m_isReady)
			{
				logDebug ("no ad is currently ready");
				onInterstitialFailedToShow ();
				return false;
			}
			
			logDebug ("interstitial: show");
			adActivity.runOnUiThread (new Runnable ()
			{
				public void run ()
				{
					try 
					{  
						// Set before playAd so the showing callback, which may fire during the
						// call, passes the m_isShowing check.
						m_isShowing = true;
						VunglePub.getInstance ().playAd ();
					}
					catch (Exception ex) { logError ("exception in VunglePub.playAd: " + ex.toString (), ex); }
					catch (Error er) { logError ("error in VunglePub.playAd: " + er.toString (), er); }
				}
			});
			// True means the play request was queued on the UI thread; a failure inside playAd is
			// logged but not reported as a failure to show.
			return true;
		}
		catch (Exception ex) { logError ("exception showing Vungle ad: " + ex.toString (), ex); onInterstitialFailedToShow (); }
		catch (Error er) { logError ("error showing Vungle ad: " + er.toString (), er); onInterstitialFailedToShow (); }

		return false;
	}
		
	/**
	 * Forces the interstitial to be hidden. Nothing to do for Vungle.
	 */
	@Override public void forceHide () {}
	
	/**
	 * @return the name of the SDK as provided to end-users
	 */
	@Override public String getSdkName () { return "Vungle"; }
	
	/**
	 * Pulls out the version number of the SDK, which is hard-coded here.
	 */
	@Override public String getSdkVersion () 
	{ 
		try 
		{
			// Only the part after the "VungleDroid/" prefix is returned, so "VungleDroid/4.0.3"
			// gives "4.0.3".
			String sdkVersion = "VungleDroid/4.0.3";
			if (sdkVersion.startsWith ("VungleDroid/"))
				sdkVersion = sdkVersion.substring ("VungleDroid/".length ());
		
			return sdkVersion; 
		} 
		catch (Exception ex) { Log.e ("fgl.sdk.vungle", "exception getting version: " + ex.toString (), ex); } 
        catch (Error er) { Log.e ("fgl.sdk.vungle", "error getting version: " + er.toString (), er); }
        return "0.0.0";
	}
	
	/**
	 * @return the SDK ID.
	 */
	@Override public String getSdkId () { return "vungle"; }
}
