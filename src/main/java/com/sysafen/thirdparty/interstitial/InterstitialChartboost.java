/*
 * Adapts the shared Chartboost component into an interstitial ad source. When the interstitial
 * metadata flag is on and the common component reports it is configured, the constructor registers
 * a listener that maps common events onto the base class's interstitial callbacks, then caches an
 * interstitial for the "Default" location. A show request needs both a foreground activity and a
 * cached "Default" ad; it posts the actual show to the UI thread, and otherwise reports failure at
 * once. Every show uses "Default", whatever placement is passed in.
 */
package com.sysafen.thirdparty.interstitial;

import android.app.Activity;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.Log;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.thirdparty.common.CommonChartboost;

import fgl.com.chartboost.sdk.Chartboost;

public class InterstitialChartboost extends InterstitialAdSdk
{
    // Flag
    boolean m_isConfigured;
    
    // ===========================================================================
    // Constructor
    // ===========================================================================
    
    public InterstitialChartboost()
    {
        // The conditions short-circuit, so getInstance is checked for null before isConfigured is
        // called on it.
        if (getBooleanMetadata("fgl.chartboost.interstitials_enable") &&
            CommonChartboost.getInstance() != null &&
            CommonChartboost.getInstance().isConfigured())
        {
            try
            {
                // The listener is registered before caching, so availability events from this
                // first cache request already reach this adapter.
                CommonChartboost.getInstance().setInterstitialsListener(getListener());
                
                logDebug("interstitials: cache ad");
                Chartboost.cacheInterstitial("Default");
                
                m_isConfigured = true;
                logDebug("interstitials: ready");
            }
            catch (Exception ex)
            {
                logDebug("exception initializing Chartboost: " + ex.toString());
                ex.printStackTrace();
            }
            catch (Error er)
            {
                logDebug("error initializing Chartboost: " + er.toString());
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
        // Delegates with a null placement; the overload ignores placement and always uses the
        // "Default" location.
        return showInterstitialAd(null);
    }
    
    // ===========================================================================
    // Private methods
    // ===========================================================================
    
    CommonChartboost.Listener getListener()
    {
        // Maps each common event one to one onto an interstitial callback; onAdRewardGranted is
        // not overridden, so rewards keep the base no-op.
        return new CommonChartboost.Listener()
        {
            @Override
            public void onAdAvailabilityChanged(boolean isAvailable)
            {
                logDebug("interstitial: onAdAvailabilityChanged, isAvailable: " + isAvailable);
                // true reports ready and false reports unavailable, so both directions of an
                // availability change reach the base class.
                if (isAvailable)
                {
                    onInterstitialReady();
                }
                else
                {
                    onInterstitialUnavailable();
                }
            }
            
            @Override
            public void onAdShowing()
            {
                logDebug("interstitial: onAdShowing");
                onInterstitialShowing();
            }
            
            @Override
            public void onAdClicked()
            {
                logDebug("interstitial: onAdClicked");
                onInterstitialClicked();
            }
            
            @Override
            public void onAdClosed()
            {
                logDebug("interstitial: onAdClosed");
                onInterstitialCompleted();
            }
        };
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
                final Activity adActivity = Enhance.getForegroundActivity();
                // Both conditions must hold; a missing foreground activity or no cached "Default"
                // ad leads to onInterstitialFailedToShow and a false result.
                if (adActivity != null && Chartboost.hasInterstitial("Default"))
                {
                    logDebug("interstitial: show");
                    // The show runs later on the UI thread, so a true result only means the show
                    // was scheduled; an exception inside run is logged but does not trigger
                    // onInterstitialFailedToShow.
                    adActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Chartboost.showInterstitial("Default");
                            }
                            catch (Exception ex)
                            {
                                logError("exception in Chartboost.showInterstitial: " + ex.toString(), ex);
                            }
                            catch (Error er)
                            {
                                logError("error in Chartboost.showInterstitial: " + er.toString(), er);
                            }
                        }
                    });
                    result = true;
                }
                else
                {
                    logDebug("no ad is currently ready");
                    // Failure is reported right away on the calling thread, and the method returns
                    // false.
                    onInterstitialFailedToShow();
                }
            }
            catch (Exception ex)
            {
                logError("exception showing Chartboost ad: " + ex.toString(), ex);
                onInterstitialFailedToShow();
            }
            catch (Error er)
            {
                logError("error showing Chartboost ad: " + er.toString(), er);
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
        return "Chartboost";
    }
    
    @Override
    public String getSdkVersion()
    {
        // Returned as-is if the SDK version query throws.
        String sdkVersion = "0.0.0";
        
        try
        {
            sdkVersion = Chartboost.getSDKVersion();
        }
        catch (Exception ex)
        {
            Log.e("fgl.sdk.chartboost", "exception in Chartboost.getSDKVersion: " + ex.toString(), ex);
        } 
        catch (Error er)
        {
            Log.e("fgl.sdk.chartboost", "error in Chartboost.getSDKVersion: " + er.toString(), er);
        }
        
        return sdkVersion;
    }
    
    @Override
    public String getSdkId()
    {
        return "chartboost";
    }
}
