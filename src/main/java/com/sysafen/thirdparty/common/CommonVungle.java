/*
 * Wraps the Vungle publisher SDK as one shared component for both interstitial and rewarded
 * adapters. The first construction initializes the SDK, but only when either ad type is enabled in
 * metadata and an app id exists; m_configured records whether every setup call succeeded. A single
 * SDK event listener turns Vungle callbacks into calls on up to two sub-listeners, which the
 * interstitial and rewarded adapters register later through the setters. m_configured gates the
 * pause/resume forwarding and the playable check, so the SDK is only touched after a successful
 * init.
 */
package com.sysafen.thirdparty.common;

import android.app.Activity;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.Log;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class CommonVungle extends CommonSdk
{
    /**
     * Holds the first CommonVungle ever constructed; getInstance returns null until one has been
     * created.
     */
    static CommonVungle m_instance = null;
    
    // Flag
    boolean m_configured = false;
    
    // Sub-listeners
    Listener m_interstitialsListener = null;
    /**
     * Both stay null until an adapter registers; every callback checks for null, so events that
     * arrive before registration are dropped for that adapter.
     */
    Listener m_rewardedAdsListener = null;
    
    // ===========================================================================
    // Singleton
    // ===========================================================================
    
    public static CommonVungle getInstance()
    {
        return m_instance;
    }
    
    // ===========================================================================
    // Constructor
    // ===========================================================================
    
    public CommonVungle()
    {
        // Only the first construction does any work; any later instance keeps m_configured false
        // and registers no SDK listener, so its isConfigured returns false.
        if (m_instance == null)
        {
            String appId = Enhance.getStringMetadata("fgl.vungle.app_id");
            
            // Assigned before the init attempt, so getInstance returns this object even when init
            // fails or the SDK is not enabled, and callers must still check isConfigured.
            m_instance = this;
            
            // Either enable flag is enough, but the app id is required; for example, rewarded
            // enabled with interstitials disabled and an app id present still initializes, while
            // both enabled with no app id logs "not configured".
            if ((InterstitialAdSdk.getBooleanMetadata("fgl.vungle.interstitials_enable") || RewardedAdSdk.getBooleanMetadata("fgl.vungle.rewarded_enable")) &&
                (appId != null))
            {
                try
                {
                    logDebug("initialize SDK");
                    VunglePub vunglePub = VunglePub.getInstance();
                    vunglePub.init(Enhance.getForegroundActivity(), appId);
                    vunglePub.setEventListeners(getEventListener());
                    vunglePub.getGlobalAdConfig().setSoundEnabled(true);

                    // Reached only if all four preceding calls succeed; if any throws, the flag
                    // stays false and every later SDK call in this class is skipped.
                    m_configured = true;
                }
                catch (Exception ex)
                {
                    logError("exception initializing Vungle: " + ex.toString(), ex);
                }
                catch (Error er)
                {
                    logError("error initializing Vungle: " + er.toString(), er);
                }
            }
            else
            {
                logDebug("not configured");
            }
        }
    }
    
    // ===========================================================================
    // Public methods
    // ===========================================================================

    public boolean isAdPlayable()
    {
        // Stays false when not configured or when the SDK call throws, so callers cannot tell "no
        // ad" apart from "SDK failure".
        boolean result = false;
        
        try
        {
            if (m_configured)
            {
                VunglePub vunglePub = VunglePub.getInstance();
                result = vunglePub.isAdPlayable();
            }
        }
        catch (Exception ex)
        {
            logError("exception in isAdPlayable: " + ex.toString(), ex);
        }
        catch (Error er)
        {
            logError("error in isAdPlayable: " + er.toString(), er);
        }
        
        return result;
    }
    
    // ===========================================================================
    // Public methods
    // ===========================================================================
    
    @Override
    public boolean isConfigured()
    {
        return m_configured;
    }
    
    /**
     * Replaces any earlier listener; passing null stops forwarding, because each callback tests
     * for null before calling.
     */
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
        return "Vungle";
    }
    
    @Override
    public String getSdkVersion()
    {
        // Fallback that is returned if anything below throws.
        String sdkVersion = "0.0.0";
        
        try
        {
            // The version is a fixed string rather than a value read from the SDK; stripping the
            // prefix turns "VungleDroid/4.0.3" into "4.0.3".
            String tempSdkVersion = "VungleDroid/4.0.3";
            String prefix = "VungleDroid/";
            // If the prefix were absent, the whole string would be returned unchanged.
            if (tempSdkVersion.startsWith(prefix))
            {
                tempSdkVersion = tempSdkVersion.substring(prefix.length());
            }
            
            sdkVersion = tempSdkVersion;
        }
        catch (Exception ex)
        {
            Log.e("fgl.sdk.vungle", "exception getting version: " + ex.toString(), ex);
        } 
        catch (Error er)
        {
            Log.e("fgl.sdk.vungle", "error getting version: " + er.toString(), er);
        }
        
        return sdkVersion;
    }
    
    @Override
    public String getSdkId()
    {
        return "vungle";
    }
    
    @Override
    public void activityOnPause(Activity activity)
    {
        /* Pause the Vungle SDK */
        if (m_configured)
        {
            try
            {
                logDebug("onPause");
                VunglePub.getInstance().onPause();
            }
            catch (Exception ex)
            {
                logError("exception in VunglePub.onPause: " + ex.toString(), ex);
            }
            catch (Error er)
            {
                logError("error in VunglePub.onPause: " + er.toString(), er);
            }
        }
    }
    
    @Override
    public void activityOnResume(Activity activity)
    {
        /* Resume the Vungle SDK */
        if (m_configured)
        {
            try
            {
                logDebug("onResume");
                VunglePub.getInstance().onResume();
            }
            catch (Exception ex)
            {
                logError("exception in VunglePub.onResume: " + ex.toString(), ex);
            }
            catch (Error er)
            {
                logError("error in VunglePub.onResume: " + er.toString(), er);
            }
        }
    }

    /**
     * Called once by the constructor; the anonymous listener reads the sub-listener fields when
     * each event fires, so listeners set after init still receive later events.
     */
    private EventListener getEventListener()
    {
        return new EventListener()
        {
            /**
             * Called when the availability of a cached ad changes; only a newly
             * playable ad is forwarded to the sub-listeners.
             *
             * @param isAdPlayable does the SDK have an ad ready to play?
             */
            @Override
            public void onAdPlayableChanged(boolean isAdPlayable)
            {
                logDebug("onAdPlayableChanged: " + isAdPlayable);
                // A false value is not forwarded; adapters learn about unavailability only through
                // onAdUnavailable.
                if (isAdPlayable)
                {
                    if (m_interstitialsListener != null)
                    {
                        // The SDK event does not say which adapter the ad is for, so both
                        // registered sub-listeners are notified of every event.
                        m_interstitialsListener.onAdAvailabilityChanged(true);
                    }
                    if (m_rewardedAdsListener != null)
                    {
                        m_rewardedAdsListener.onAdAvailabilityChanged(true);
                    }
                }
            }

            /**
             * Called when no ad is available for play.
             *
             * @param reason is why an ad may not be available
             */
            @Override
            public void onAdUnavailable(String reason)
            {
                logDebug("onAdUnavailable: " + reason);
                if (m_interstitialsListener != null)
                {
                    m_interstitialsListener.onAdAvailabilityChanged(false);
                }
                if (m_rewardedAdsListener != null)
                {
                    m_rewardedAdsListener.onAdAvailabilityChanged(false);
                }
            }

            /**
             * Called when an ad starts playing.
             */
            @Override
            public void onAdStart()
            {
                if (m_interstitialsListener != null)
                {
                    m_interstitialsListener.onAdShowing();
                }
                if (m_rewardedAdsListener != null)
                {
                    m_rewardedAdsListener.onAdShowing();
                }
            }

            /**
             * Called when an ad view has finished. A click is reported to both
             * sub-listeners, a reward is granted only for a successful view, and
             * both sub-listeners are told that the ad closed.
             *
             * @param wasSuccessfulView      is the view completed
             * @param wasCallToActionClicked is the CTA clicked?
             */
            @Override
            public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked)
            {
                logDebug("onAdEnd, wasCallToActionClicked: " + wasCallToActionClicked + ", wasViewSuccessful: " + wasSuccessfulView);
                // Events go out in the order click, reward, close; for example,
                // wasSuccessfulView=true and wasCallToActionClicked=false gives the rewarded
                // listener onAdRewardGranted then onAdClosed, while the interstitial listener gets
                // only onAdClosed.
                if (wasCallToActionClicked)
                {
                    if (m_interstitialsListener != null)
                    {
                        m_interstitialsListener.onAdClicked();
                    }
                    if (m_rewardedAdsListener != null)
                    {
                        m_rewardedAdsListener.onAdClicked();
                    }
                }
                // Only the rewarded listener is told about a reward; the interstitial listener is
                // never sent onAdRewardGranted.
                if (wasSuccessfulView)
                {
                    if (m_rewardedAdsListener != null)
                    {
                        m_rewardedAdsListener.onAdRewardGranted();
                    }
                }
                if (m_interstitialsListener != null)
                {
                    m_interstitialsListener.onAdClosed();
                }
                if (m_rewardedAdsListener != null)
                {
                    m_rewardedAdsListener.onAdClosed();
                }
            }

            /**
             * Called when a video ad finishes; only logged.
             *
             * @param isCompletedView     is the view completed
             * @param watchedMillis       the number of milliseconds viewed
             * @param videoDurationMillis the duration of the video in milliseconds
             */
            @Override
            public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis)
            {
                logDebug("onVideoView, isCompletedView: " + isCompletedView + ", watchedMillis: " + watchedMillis + ", videoDurationMillis: " + videoDurationMillis);
            }
        };
    }

    // ===========================================================================
    // Subclasses
    // ===========================================================================
    
    public static abstract class Listener
    {
        /**
         * Every method is an empty default, so each adapter overrides only the events it cares
         * about.
         */
        public void onAdAvailabilityChanged(boolean isAvailable) { }
        public void onAdShowing() {}
        public void onAdClicked() {}
        public void onAdRewardGranted() {}
        public void onAdClosed() {}
    }
}
