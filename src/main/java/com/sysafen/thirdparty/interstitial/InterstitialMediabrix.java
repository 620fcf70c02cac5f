/*
 * Adapts the shared Mediabrix component into an interstitial ad source. It tracks two flags:
 * whether the last load request has been answered, and whether that answer was an ad. The
 * constructor registers a listener and requests the first ad, and each close requests the next
 * one. A failed show or a network reconnect re-requests only when the last request was answered
 * with no ad, so a pending request is never duplicated. The busy-wait indicator is shown when a
 * show starts and hidden when the ad shows, closes or throws.
 */
package com.sysafen.thirdparty.interstitial;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.thirdparty.common.CommonMediabrix;

public class InterstitialMediabrix extends InterstitialAdSdk
{
    // Listener
    CommonMediabrix.InterstitialAdListener m_listener;
    
    // Flag
    boolean m_isConfigured;
    
    // Whether the result of the last load request is known
    boolean m_interstitialStateKnown;
    
    // Keep track of interstitial ads readiness state
    boolean m_interstitialReady;
    
    // ===========================================================================
    // Constructor
    // ===========================================================================
    
    public InterstitialMediabrix()
    {
        // There is no else branch, so nothing is logged when interstitials are disabled or the
        // common component is not configured.
        if (getBooleanMetadata("fgl.mediabrix.interstitials_enable") &&
            CommonMediabrix.getInstance() != null &&
            CommonMediabrix.getInstance().isConfigured())
        {
            try
            {
                m_interstitialReady = false;
                
                m_listener = new CommonMediabrix.InterstitialAdListener()
                {
                    @Override
                    public void onAdAvailabilityChanged(boolean bIsAvailable)
                    {
                        logDebug("interstitial: onAdAvailabilityChanged: " + bIsAvailable);
                        if (bIsAvailable)
                        {
                            m_interstitialReady = true;
                            m_interstitialStateKnown = true;
                            onInterstitialReady();
                        }
                        else
                        {
                            m_interstitialReady = false;
                            m_interstitialStateKnown = true;
                            onInterstitialUnavailable();
                        }
                    }
                    
                    @Override
                    public void onAdShowing()
                    {
                        logDebug("interstitial: onAdShowing");
                        // Hides the busy-wait indicator that showInterstitialAd displayed before
                        // handing off to the SDK.
                        Enhance.hideBusyWait();
                        onInterstitialShowing();
                    }
                    
                    @Override
                    public void onAdClosed()
                    {
                        logDebug("interstitial: onAdClosed");
                        Enhance.hideBusyWait();
                        onInterstitialCompleted();
                        // The next ad is requested as soon as one closes, so a later show has a
                        // chance of finding one ready.
                        loadNextInterstitialAd();
                    }
                };
                
                CommonMediabrix.getInstance().setInterstitialAdListener(m_listener);
                // Set before the first load; if that load throws, the flag stays true, and later
                // show failures or reconnects can retry once the state is known.
                m_isConfigured = true;
                
                loadNextInterstitialAd();
            }
            catch (Exception ex)
            {
                logDebug("exception initializing Mediabrix interstitials: " + ex.toString());
                ex.printStackTrace();
            }
            catch (Error er)
            {
                logDebug("error initializing Mediabrix interstitials: " + er.toString());
                er.printStackTrace();
            }
        }
    }
    
    // Called to load interstitial ad
    void loadNextInterstitialAd()
    {
        // Marked unknown before requesting, so show failures and reconnects skip issuing another
        // request until a callback answers this one.
        m_interstitialStateKnown = false;
        
        logDebug("request interstitial");
        CommonMediabrix.getInstance().loadInterstitialAd("Watch this offer");
    }
    
    // ===========================================================================
    // Public methods
    // ===========================================================================
    
    @Override
    public boolean showInterstitialAd()
    {
        return showInterstitialAd(null);
    }
    
    // ===========================================================================
    // Overridable methods
    // ===========================================================================
    
    @Override
    public boolean showInterstitialAd(String placement)
    {
        // Only the ready branch returns true; every other path, including the exception handlers,
        // falls through to return false.
        if (m_isConfigured)
        {
            try
            {
                if (m_interstitialReady)
                {
                    logDebug("show");
                    // Cleared before showing, so a second request cannot show the same ad again.
                    m_interstitialReady = false;
                    // The indicator is shown before the show call and is hidden again by
                    // onAdShowing, onAdClosed or the catch blocks.
                    Enhance.showBusyWait();
                    CommonMediabrix.getInstance().showInterstitialAd();
                    return true;
                }
                else
                {
                    logDebug("no ad is currently ready");
                    
                    // Load another interstitial
                    if (m_interstitialStateKnown)
                    {
                        loadNextInterstitialAd();
                    }

                    // Call failed to show
                    onInterstitialFailedToShow();
                }
            }
            catch (Exception ex)
            {
                logError("exception showing Mediabrix interstitial ad: " + ex.toString(), ex);
                Enhance.hideBusyWait();
                onInterstitialFailedToShow();
            }
            catch (Error er)
            {
                logError("error showing Mediabrix interstitial ad: " + er.toString(), er);
                Enhance.hideBusyWait();
                onInterstitialFailedToShow();
            }
        }
        else
        {
            logDebug("not configured");
            onInterstitialFailedToShow();
        }
        
        return false;
    }
    
    @Override
    public void forceHide()
    {
        // Not implemented
    }

    @Override
    public String getSdkName()
    {
        return "Mediabrix";
    }
    
    @Override
    public String getSdkVersion()
    {
        // Fixed version string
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
        if (m_isConfigured)
        {
            // On reconnect, a reload happens only after a "no ad" answer; a pending request
            // (known=false) or a ready ad leaves things unchanged.
            if (m_interstitialStateKnown && !m_interstitialReady)
            {
                // Load another interstitial
                loadNextInterstitialAd();
            }
        }
    }
}
