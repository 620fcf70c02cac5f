/*
 * Starts the HeyZap SDK once from meta-data and records whether the start succeeded. Only the
 * first constructed instance becomes the shared instance and may start the SDK. Later instances do
 * nothing and report unconfigured. No SDK events are routed through this class.
 */
package com.sysafen.thirdparty.common;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.Log;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.heyzap.sdk.ads.HeyzapAds;

/**
 * Wraps the shared HeyZap SDK setup; the interstitial and rewarded managers set their own
 * listeners on the SDK.
 */
public class CommonHeyzap extends CommonSdk
{
    /**
     * Set by the first constructor call only; getInstance returns null until some CommonHeyzap
     * has been constructed.
     */
    static CommonHeyzap m_instance = null;
    
    // Flag
    boolean m_configured = false;
    
    // ===========================================================================
    // Singleton
    // ===========================================================================
    
    public static CommonHeyzap getInstance()
    {
        return m_instance;
    }
    
    // ===========================================================================
    // Constructor
    // ===========================================================================
    
    public CommonHeyzap()
    {
        // A later instance skips this block and keeps m_configured false.
        if (m_instance == null)
        {
            // A missing publisher id reads as null and keeps the SDK from starting, whatever the
            // enable flags say.
            String publisherId = Enhance.getStringMetadata("fgl.heyzap.publisher_id");
            
            // Recorded before the start is tried, so getInstance returns this instance even when
            // the start fails or is skipped.
            m_instance = this;
            
            // The SDK is started when either ad type is enabled and a publisher id is present.
            if ((InterstitialAdSdk.getBooleanMetadata("fgl.heyzap.interstitials_enable") || RewardedAdSdk.getBooleanMetadata("fgl.heyzap.rewarded_enable")) &&
                (publisherId != null))
            {
                try
                {
                    logDebug("initialize SDK");
                    // Needs a foreground activity, which Enhance.onActivityCreate sets before it
                    // builds the SDKs.
                    HeyzapAds.start(publisherId, Enhance.getForegroundActivity());
                    
                    // Reached only when start returned without throwing.
                    m_configured = true;
                }
                catch (Exception ex)
                {
                    logError("exception initializing HeyZap: " + ex.toString(), ex);
                }
                catch (Error er)
                {
                    // Catching Error as well keeps a linkage failure in the SDK from escaping the
                    // constructor.
                    logError("error initializing HeyZap: " + er.toString(), er);
                }
            }
            else
            {
                logDebug("not configured");
            }
        }
    }
    
    // ===========================================================================
    // Overridable methods
    // ===========================================================================
    
    @Override
    public boolean isConfigured()
    {
        return m_configured;
    }
    
    @Override
    public String getSdkName()
    {
        return "HeyZap";
    }
    
    @Override
    public String getSdkVersion()
    {
        // Returned when getVersion throws.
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
