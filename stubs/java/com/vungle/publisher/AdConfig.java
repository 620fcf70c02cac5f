package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's ad configuration (the ad service is not rebuilt here).
 */
public class AdConfig
{
	public boolean mSoundEnabled;
	public boolean mIncentivized;
	public String mPlacement;

	public void setSoundEnabled(boolean soundEnabled)
	{
		mSoundEnabled = soundEnabled;
	}

	public void setIncentivized(boolean incentivized)
	{
		mIncentivized = incentivized;
	}

	public void setPlacement(String placement)
	{
		mPlacement = placement;
	}
}
