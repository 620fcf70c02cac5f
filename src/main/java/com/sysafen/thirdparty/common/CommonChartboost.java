/*
 * Starts the Chartboost SDK once, from meta-data, and turns its delegate callbacks into calls on
 * two sub-listeners: one for interstitial events, one for rewarded-video events. Only the first
 * constructed instance becomes the shared instance, reads the meta-data and starts the SDK. Later
 * constructions leave the shared instance and the SDK unchanged and stay unconfigured. The
 * sub-listeners are set afterwards through their setters. An event that arrives while its
 * sub-listener is still null is dropped for that ad type.
 */
package com.sysafen.thirdparty.common;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.Log;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;

import fgl.com.chartboost.sdk.Chartboost;
import fgl.com.chartboost.sdk.ChartboostDelegate;

/**
 * Wraps the shared Chartboost SDK setup and hands its interstitial events to an interstitial
 * sub-listener and its rewarded-video events to a rewarded-ad sub-listener.
 */
public class CommonChartboost extends CommonSdk
{
    /**
     * Set by the first constructor call only; getInstance returns null until some
     * CommonChartboost has been constructed.
     */
    static CommonChartboost m_instance = null;
    
    // Flag
    boolean m_configured = false;
    
    // Sub-listeners
    Listener m_interstitialsListener = null;
    /**
     * The delegate reads both sub-listeners at each callback, so a listener set after startup
     * still hears all later events.
     */
    Listener m_rewardedAdsListener = null;
    
    // ===========================================================================
    // Singleton
    // ===========================================================================
    
    public static CommonChartboost getInstance()
    {
        return m_instance;
    }
    
    // ===========================================================================
    // Constructor
    // ===========================================================================
    
    public CommonChartboost()
    {
        // A later instance skips this whole block, so its m_configured stays false even when the
        // first instance started the SDK.
        if (m_instance == null)
        {
            // A missing key reads as null, and either null keeps the SDK from starting, whatever
            // the enable flags say.
            String appId = Enhance.getStringMetadata("fgl.chartboost.app_id");
            String appSignature = Enhance.getStringMetadata("fgl.chartboost.app_signature");
            
            // Recorded before the start is tried, so getInstance returns this instance even when
            // startup throws or is skipped.
            m_instance = this;
            
            // The SDK is started when either ad type is enabled and both the app id and the app
            // signature are present.
            if ((InterstitialAdSdk.getBooleanMetadata("fgl.chartboost.interstitials_enable") || RewardedAdSdk.getBooleanMetadata("fgl.chartboost.rewarded_enable")) &&
                (appId != null) && (appSignature != null))
            {
                try
                {
                    logDebug("initialize SDK");
                    // Needs a foreground activity; when built through Enhance.createSdks,
                    // onActivityCreate has already set it and read the meta-data.
                    Chartboost.startWithAppId(Enhance.getForegroundActivity(), appId, appSignature);
                    // The delegate is installed only after startWithAppId returns; if the start
                    // throws, no delegate is set and no sub-listener ever hears an event.
                    Chartboost.setDelegate(getDelegate());
                    
                    // Reached only when both SDK calls returned normally.
                    m_configured = true;
                }
                catch (Exception ex)
                {
                    logError("exception initializing Chartboost: " + ex.toString(), ex);
                }
                catch (Error er)
                {
                    // Catching Error too keeps linkage failures from the SDK, such as
                    // NoClassDefFoundError, from escaping the constructor; the network is just
                    // left unconfigured.
                    logError("error initializing Chartboost: " + er.toString(), er);
                }
            }
            else
            {
                // Logged when neither enable flag is true, or when the app id or signature is
                // missing.
                logDebug("not configured");
            }
        }
    }
    
    // ===========================================================================
    // Public methods
    // ===========================================================================
    
    @Override
    public boolean isConfigured()
    {
        return m_configured;
    }
    
    public void setInterstitialsListener(Listener listener)
    {
        m_interstitialsListener = listener;
    }
    
    public void setRewardedAdsListener(Listener listener)
    {
        m_rewardedAdsListener = listener;
    }
    
    // ===========================================================================
    // Overridable methods
    // ===========================================================================
    
    @Override
    public String getSdkName()
    {
        return "Chartboost";
    }
    
    @Override
    public String getSdkVersion()
    {
        // Reported when the SDK's version call throws.
        String sdkVersion = "0.0.0";
        
        try
        {
            sdkVersion = Chartboost.getSDKVersion();
        }
        catch (Exception ex)
        {
            // This fixed tag matches what logError builds from "fgl.sdk." plus getSdkId().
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
    
    /**
     * Interstitial events go to the interstitials sub-listener, rewarded-video events to the
     * rewarded sub-listener; a null sub-listener is skipped.
     */
    private ChartboostDelegate getDelegate()
    {
        // Builds a new delegate on each call; the constructor calls it once, right after a
        // successful start.
        return new ChartboostDelegate()
        {
            @Override
            public void didCacheInterstitial(String location)
            {
                logDebug("didCacheInterstitial: " + location);
                if (m_interstitialsListener != null)
                {
                    // Cached means true and a failed load means false, so the listener's
                    // availability follows the latest load result for any location; the location
                    // itself is only logged.
                    m_interstitialsListener.onAdAvailabilityChanged(true);
                }
            }
            
            @Override
            public void didFailToLoadInterstitial(String location)
            {
                logDebug("didFailToLoadInterstitial: " + location);
                if (m_interstitialsListener != null)
                {
                    m_interstitialsListener.onAdAvailabilityChanged(false);
                }
            }
            
            @Override
            public void didDisplayInterstitial(String location)
            {
                if (m_interstitialsListener != null)
                {
                    m_interstitialsListener.onAdShowing();
                }
            }
            
            @Override
            public void didClickInterstitial(String location)
            {
                if (m_interstitialsListener != null)
                {
                    m_interstitialsListener.onAdClicked();
                }
            }
            
            @Override
            public void didDismissInterstitial(String location)
            {
                if (m_interstitialsListener != null)
                {
                    m_interstitialsListener.onAdClosed();
                }
            }
            
            @Override
            public void didCacheRewardedVideo(String location)
            {
                logDebug("didCacheRewardedVideo: " + location);
                if (m_rewardedAdsListener != null)
                {
                    m_rewardedAdsListener.onAdAvailabilityChanged(true);
                }
            }
            
            @Override
            public void didFailToLoadRewardedVideo(String location)
            {
                logDebug("didFailToLoadRewardedVideo: " + location);
                if (m_rewardedAdsListener != null)
                {
                    m_rewardedAdsListener.onAdAvailabilityChanged(false);
                }
            }
            
            @Override
            public void didDisplayRewardedVideo(String location)
            {
                if (m_rewardedAdsListener != null)
                {
                    m_rewardedAdsListener.onAdShowing();
                }
            }
            
            @Override
            public void didClickRewardedVideo(String location)
            {
                if (m_rewardedAdsListener != null)
                {
                    m_rewardedAdsListener.onAdClicked();
                }
            }
            
            @Override
            public void didCompleteRewardedVideo(String location, int reward)
            {
                // The reward count is only logged, because the listener's onAdRewardGranted takes
                // no amount.
                logDebug("didCompleteRewardedVideo: " + location + ", reward: " + reward);
                if (m_rewardedAdsListener != null)
                {
                    m_rewardedAdsListener.onAdRewardGranted();
                }
            }
            
            @Override
            public void didDismissRewardedVideo(String location)
            {
                if (m_rewardedAdsListener != null)
                {
                    m_rewardedAdsListener.onAdClosed();
                }
            }
        };
    }
    
    // ===========================================================================
    // Subclasses
    // ===========================================================================
    
    public static abstract class Listener
    {
        /**
         * Every callback defaults to doing nothing, so a subclass overrides only the events it
         * cares about.
         */
        public void onAdAvailabilityChanged(boolean isAvailable) { }
        public void onAdShowing() {}
        public void onAdClicked() {}
        public void onAdRewardGranted() {}
        public void onAdClosed() {}
    }
}
