/*
 * Adapts the HeyZap SDK into an interstitial ad source, once the shared HeyZap component is
 * configured and the metadata flag is on. The constructor installs a status listener directly on
 * InterstitialAd. That listener keeps m_isInterstitialReady in step with fetch results and
 * forwards show, click, hide and failure events to the base class, after which the constructor
 * starts the first fetch. A show request displays in the foreground activity when an ad is
 * available; otherwise it starts a new fetch and reports failure. The placement argument is
 * ignored.
 */
package com.sysafen.thirdparty.interstitial;

import android.app.Activity;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.Log;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.thirdparty.common.CommonHeyzap;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

public class InterstitialHeyZap extends InterstitialAdSdk
{
    // Flag
    boolean m_isInterstitialReady;
    /**
     * Set only after the status listener is installed; the fetch that follows may still throw with
     * this already true.
     */
    boolean m_isConfigured;
    
    // ===========================================================================
    // Constructor
    // ===========================================================================
    
    public InterstitialHeyZap()
    {
        // Same gate as the other adapters: the metadata flag, then a non-null common instance,
        // then its configured state, each checked in order.
        if (getBooleanMetadata("fgl.heyzap.interstitials_enable") &&
            CommonHeyzap.getInstance() != null &&
            CommonHeyzap.getInstance().isConfigured())
        {
            try
            {
                // The listener is installed before the first fetch so that the fetch's result is
                // delivered to it.
                InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener()
                {
                    @Override
                    public void onAvailable(String tag)
                    {
                        logDebug("interstitial: onAvailable for tag: " + tag);
                        // The flag is set before onInterstitialReady, so anything reacting to that
                        // callback already sees the ad as ready.
                        m_isInterstitialReady = true;
                        onInterstitialReady();
                    }
                    
                    @Override
                    public void onFailedToFetch(String tag)
                    {
                        logDebug("interstitial: onFailedToFetch for tag: " + tag);
                        m_isInterstitialReady = false;
                        onInterstitialUnavailable();
                    }
                    
                    @Override
                    public void onShow(String tag)
                    {
                        logDebug("interstitial: onShow for tag: " + tag);
                        onInterstitialShowing();
                    }
                    
                    @Override
                    public void onClick(String tag)
                    {
                        logDebug("interstitial: onClick for tag: " + tag);
                        onInterstitialClicked();
                    }
                    
                    @Override
                    public void onHide(String tag)
                    {
                        logDebug("interstitial: onHide for tag: " + tag);
                        // A hide counts as completion; no new fetch starts here, so the next fetch
                        // is triggered only by a show attempt that finds no ad.
                        onInterstitialCompleted();
                    }
                    
                    @Override
                    public void onFailedToShow(String tag)
                    {
                        logDebug("interstitial: onFailedToShow for tag: " + tag);
                        onInterstitialFailedToShow();
                    }
                    
                    @Override
                    public void onAudioStarted()
                    {
                        // Audio start and finish are only logged and produce no interstitial
                        // callback.
                        logDebug("interstitial: onAudioStarted");
                    }
                    
                    @Override
                    public void onAudioFinished()
                    {
                        logDebug("interstitial: onAudioFinished");
                    }
                });
                
                logDebug("ready");
                m_isConfigured = true;
                // Loading is signalled before the fetch is issued, so the base class sees loading
                // before any onAvailable or onFailedToFetch.
                onInterstitialLoading();
                InterstitialAd.fetch();
            }
            catch (Exception ex)
            {
                logDebug("exception initializing Heyzap: " + ex.toString());
                ex.printStackTrace();
            }
            catch (Error er)
            {
                logDebug("error initializing Heyzap: " + er.toString());
                er.printStackTrace();
            }
        }
        else
        {
            logDebug("interstitials not configured");
        }
    }
    
    // ===========================================================================
    // Public methods
    // ===========================================================================
    
    @Override
    public boolean showInterstitialAd()
    {
        // Delegates with a null placement, which the overload does not use.
        return showInterstitialAd(null);
    }
    
    // ===========================================================================
    // Overridable methods
    // ===========================================================================
    
    @Override
    public boolean showInterstitialAd(String placement)
    {
        boolean result = false;
        if (m_isConfigured)
        {
            try
            {
                // Either the SDK's own check or the cached callback flag is enough to try a show,
                // given a foreground activity to show it in.
                Activity activity = Enhance.getForegroundActivity();
                if (activity != null && (InterstitialAd.isAvailable() || m_isInterstitialReady))
                {
                    logDebug("show");
                    // Cleared before display, so a later call does not reuse a stale callback
                    // flag; the SDK's isAvailable still gets its own check.
                    m_isInterstitialReady = false;
                    InterstitialAd.display(activity);
                    result = true;
                }
                else
                {
                    // A fetch starts before failure is reported; for example, a first call with
                    // nothing cached returns false and fetches, and after onAvailable the next
                    // call displays.
                    InterstitialAd.fetch();
                    logDebug("no ad is currently ready");
                    onInterstitialFailedToShow();
                }
            }
            catch (Exception ex)
            {
                logError("exception showing Heyzap ad: " + ex.toString(), ex);
                onInterstitialFailedToShow();
            }
            catch (Error er)
            {
                logError("error showing Heyzap ad: " + er.toString(), er);
                onInterstitialFailedToShow();
            }
        }
        else
        {
            logDebug("not configured");
            onInterstitialFailedToShow();
        }
        
        return result;
    }
    
    @Override
    public void forceHide()
    {
        // Not implemented
    }
    
    @Override
    public String getSdkName()
    {
        return "HeyZap";
    }
    
    @Override
    public String getSdkVersion()
    {
        // Returned as-is if the SDK version query throws.
        String sdkVersion = "0.0.0";
        
        try
        {
            sdkVersion = HeyzapAds.getVersion();
        }
        catch (Exception ex)
        {
            Log.e("fgl.sdk.heyzap", "exception in HeyzapAds.getVersion: " + ex.toString(), ex);
        } 
        catch (Error er)
        {
            Log.e("fgl.sdk.heyzap", "error in HeyzapAds.getVersion: " + er.toString(), er);
        }
        
        return sdkVersion;
    }
    
    @Override
    public String getSdkId()
    {
        return "heyzap";
    }
}
