/*
 * Connects the Mediabrix ad library to the Enhance SDK framework for one interstitial zone and two
 * rewarded zones, tagged SUCCESS and HELPER. The constructor reads zone targets from app metadata
 * and initializes the library once. The activity lifecycle methods then pause, resume and tear it
 * down. Each load method stores the zone's variables and either fetches at once or, until
 * onStarted marks the service started, flags the load as pending so onStarted can replay it.
 * Library callbacks match the target string against the current zone fields and post listener
 * events through the Handler created by the matching setter, while per-zone reported flags hold
 * each load result, dismissal and reward to one notification per cycle.
 */
package com.sysafen.thirdparty.common;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.mediabrix.android.api.IAdEventsListener;
import com.mediabrix.android.api.MediabrixAPI;

import java.util.HashMap;

/**
 * Only the first construction becomes the shared instance returned by getInstance; the constructor
 * body of any later instance does nothing, so it never initializes the library.
 */
public class CommonMediabrix extends CommonSdk implements IAdEventsListener
{
	/**
	 * Tags rewarded events by zone: SUCCESS is served from AD_TARGET_REWARD and HELPER from
	 * AD_TARGET_VIEWS.
	 */
	public enum RewardedAdType
	{
		SUCCESS, HELPER
	}

	/**
	 * Interstitial events are delivered through m_interstitialHandler, so they run on the thread
	 * that called setInterstitialAdListener.
	 */
	public interface InterstitialAdListener
	{
		void onAdAvailabilityChanged(boolean available);

		void onAdShowing();

		void onAdClosed();
	}

	/**
	 * Rewarded events for both zones, each tagged with its type and delivered through
	 * m_rewardedHandler.
	 */
	public interface RewardedAdListener
	{
		void onAdAvailabilityChanged(RewardedAdType adType, boolean available);

		void onAdLoading(RewardedAdType adType);

		void onAdShowing(RewardedAdType adType);

		void onAdDismissed(RewardedAdType adType);

		void onRewardGranted(RewardedAdType adType);
	}

	/**
	 * Set by the first constructor call and never cleared in this class.
	 */
	static CommonMediabrix m_instance;

	/**
	 * True only when initialize returned without throwing; it gates loads, resume and destroy
	 * cleanup.
	 */
	boolean m_configured;
	/**
	 * Set by activityOnResume and cleared by activityOnPause, so a repeated call of either does
	 * nothing until the other has run.
	 */
	boolean m_serviceRunning;
	/**
	 * Set by onStarted and never reset; before that, load requests are deferred through the
	 * pending flags.
	 */
	boolean m_serviceStarted;
	/**
	 * Created activities minus destroyed ones, floored at zero; library cleanup runs when it
	 * reaches zero.
	 */
	int m_activityCount;

	/**
	 * Zone targets start empty and are filled from metadata by the constructor; setValue can later
	 * switch the three AD_TARGET fields. Callbacks identify a zone by comparing the library's
	 * target string with these, and the load methods treat a null or empty target as a disabled
	 * zone.
	 */
	String BASE_URL = "";
	String APP_ID = "";
	String AD_TARGET_FLEX = "";
	String AD_TARGET_VIEWS = "";
	String AD_TARGET_REWARD = "";

	/**
	 * Per-zone fetch state, repeated below for success and interstitial: the fetching flag blocks
	 * activityOnPause while a load awaits its callback, the pending flag records a load requested
	 * before the service started, and the vars map is passed to the library's load.
	 */
	boolean m_fetchingHelperAd;
	boolean m_helperLoadPending;
	HashMap<String, String> m_helperVars;

	boolean m_fetchingSuccessAd;
	boolean m_successLoadPending;
	HashMap<String, String> m_successVars;

	boolean m_fetchingInterstitialAd;
	boolean m_interstitialLoadPending;
	HashMap<String, String> m_interstitialVars;

	/**
	 * Cleared when a load or show starts and set when its outcome is first reported, so duplicate
	 * ready, unavailable or closed callbacks within one cycle notify the listener only once.
	 */
	boolean m_helperLoadResultReported;
	boolean m_successLoadResultReported;
	boolean m_interstitialLoadResultReported;

	boolean m_helperShowResultReported;
	boolean m_successShowResultReported;
	boolean m_interstitialShowResultReported;

	/**
	 * Cleared by each show and set by the first reward confirmation, so onRewardGranted fires at
	 * most once per showing.
	 */
	boolean m_helperRewardReported;
	boolean m_successRewardReported;

	InterstitialAdListener m_interstitialAdListener;
	Handler m_interstitialHandler;

	RewardedAdListener m_rewardedAdListener;
	Handler m_rewardedHandler;

	/**
	 * Returns null until the first instance has been constructed.
	 */
	public static CommonMediabrix getInstance()
	{
		return m_instance;
	}

	public CommonMediabrix()
	{
		if (m_instance == null)
		{
			m_instance = this;

			// The ad target keys are optional; only the base URL and the app id decide whether
			// setup is attempted.
			String base_url = Enhance.getStringMetadata("fgl.mediabrix.base_url");
			String app_id = Enhance.getStringMetadata("fgl.mediabrix.app_id");
			String ad_target_flex = Enhance.getStringMetadata("fgl.mediabrix.ad_target_flex");
			String ad_target_views = Enhance.getStringMetadata("fgl.mediabrix.ad_target_views");
			String ad_target_reward = Enhance.getStringMetadata("fgl.mediabrix.ad_target_reward");
			if (base_url != null && app_id != null)
			{
				//disable the plugin on kindle fire models
				boolean bDisallow = false;
				// Build fields are read inside a try, so any failure while checking leaves the
				// library allowed.
				try
				{
					// detect amazon
					if (Build.MANUFACTURER.equals("Amazon"))
					{
						String kindleModel = Build.MODEL;
						// Only these listed models are blocked; other models from that
						// manufacturer are logged and allowed.
						if (kindleModel.equals("Kindle Fire") || kindleModel.equals("KFOT") || kindleModel.equals("KFTT")
								|| kindleModel.equals("KFJWA") || kindleModel.equals("KFJWI"))
							bDisallow = true;

						if (bDisallow)
							logDebug("Disallow Mediabrix on kindle model: '" + kindleModel + "'");
						else
							logDebug("Allow Mediabrix on kindle model: '" + kindleModel + "'");
					}
				}
				catch (Exception ex)
				{
					//do nothing
				}

				if (!bDisallow)
				{
					BASE_URL = base_url;
					APP_ID = app_id;
					AD_TARGET_FLEX = ad_target_flex;
					AD_TARGET_VIEWS = ad_target_views;
					AD_TARGET_REWARD = ad_target_reward;

					try
					{
						// Uses the activity in the foreground at construction time and registers
						// this object as the event listener, so library callbacks arrive at the
						// IAdEventsListener methods below.
						MediabrixAPI.getInstance().initialize(Enhance.getForegroundActivity(), BASE_URL, APP_ID, this);

						logDebug("initialized");

						// Reached only if initialize returns normally; Errors are caught as well
						// as Exceptions, so a library linkage failure leaves the plugin
						// unconfigured rather than propagating.
						m_configured = true;
					}
					catch (Exception ex)
					{
						logError("exception in MediabrixAPI.getInstance().initialize: " + ex.toString(), ex);
					}
					catch (Error er)
					{
						logError("error in MediabrixAPI.getInstance().initialize: " + er.toString(), er);
					}
				}
			}
			else
				logDebug("not configured");
		}
	}

	public void activityOnCreate(Activity activity, @Nullable Bundle savedInstanceState)
	{
		// Counts every created activity, even when the plugin is not configured, so that destroy
		// can tell when the last one goes.
		m_activityCount++;
	}

	public void activityOnDestroy(Activity activity)
	{
		logDebug("onDestroy");

		if (m_activityCount > 0)
			m_activityCount--;

		logDebug("onDestroy: activity count is " + m_activityCount);

		// Cleanup runs only when initialization succeeded, and the library's onDestroy receives
		// the activity being destroyed; the service flags keep their values.
		if (m_activityCount <= 0 && m_configured)
		{
			logDebug("last activity destroyed, clean up");

			try
			{
				MediabrixAPI.getInstance().onDestroy(activity);
			}
			catch (Exception ex)
			{
				logError("exception in MediabrixAPI.getInstance().onDestroy: " + ex.toString(), ex);
			}
			catch (Error er)
			{
				logError("error in MediabrixAPI.getInstance().onDestroy: " + er.toString(), er);
			}
		}
	}

	public void activityOnPause(Activity activity)
	{
		logDebug("onPause");

		// Pausing is skipped before the service has started and while any zone is fetching.
		// Example: with a helper load in flight (m_fetchingHelperAd true), the library keeps
		// running and m_serviceRunning stays true until onAdReady or onAdUnavailable clears the
		// flag.
		if (m_serviceRunning && m_serviceStarted && !(m_fetchingSuccessAd || m_fetchingHelperAd || m_fetchingInterstitialAd))
		{
			m_serviceRunning = false;
			logDebug("onPause: do pause");

			try
			{
				MediabrixAPI.getInstance().onPause(activity);
			}
			catch (Exception ex)
			{
				logError("exception in MediabrixAPI.getInstance().onPause: " + ex.toString(), ex);
			}
			catch (Error er)
			{
				logError("error in MediabrixAPI.getInstance().onPause: " + er.toString(), er);
			}
		}
	}

	public void activityOnResume(Activity activity)
	{
		logDebug("onResume");

		// The first resume after configuration always passes this check, because m_serviceRunning
		// starts false.
		if (m_configured && !m_serviceRunning)
		{
			m_serviceRunning = true;
			logDebug("onResume: do resume");

			try
			{
				MediabrixAPI.getInstance().onResume(activity);

				// initialize is repeated with the resumed activity, and in that order, right after
				// the library's onResume.
				MediabrixAPI.getInstance().initialize(activity, BASE_URL, APP_ID, this);
			}
			catch (Exception ex)
			{
				logError("exception in MediabrixAPI.getInstance().onResume: " + ex.toString(), ex);
			}
			catch (Error er)
			{
				logError("error in MediabrixAPI.getInstance().onResume: " + er.toString(), er);
			}
		}
	}

	public boolean isConfigured()
	{
		return m_configured;
	}

	public String getSdkName()
	{
		return "Mediabrix";
	}

	public String getSdkVersion()
	{
		return "1.8.0.020";
	}

	public String getSdkId()
	{
		return "mediabrix";
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so that thread must have one. Set the
	 * listener before loading, because events are dropped while either field is null.
	 */
	public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener)
	{
		m_interstitialAdListener = interstitialAdListener;
		m_interstitialHandler = new Handler();
	}

	/**
	 * Same threading rule as the interstitial setter; every rewarded event for both zones goes
	 * through this handler.
	 */
	public void setRewardedAdListener(RewardedAdListener rewardedAdListener)
	{
		m_rewardedAdListener = rewardedAdListener;
		m_rewardedHandler = new Handler();
	}

	/////////////////////////////////////////////////////////////
	//	SUCCESS VIDEOS
	/////////////////////////////////////////////////////////////

	public void loadSuccessAd(String achievementText, String rewardText)
	{
		// When the plugin is unconfigured or the reward target is missing, SUCCESS is reported
		// unavailable asynchronously and nothing is stored or fetched.
		if (!m_configured || AD_TARGET_REWARD == null || AD_TARGET_REWARD.length() == 0)
		{
			if (m_rewardedAdListener != null && m_rewardedHandler != null)
			{
				m_rewardedHandler.post(new Runnable()
				{
					public void run()
					{
						m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.SUCCESS, false);
					}
				});
			}
			return;
		}

		// A new map replaces the previous one, so a deferred fetch uses the texts from the latest
		// call.
		m_successVars = new HashMap<>();
		m_successVars.put("achievementText", achievementText);
		m_successVars.put("rewardText", rewardText);

		// Before onStarted the request is only flagged; onStarted then fetches with whatever
		// m_successVars holds at that moment.
		if (m_serviceStarted)
			doFetchSuccessVideo();
		else
		{
			logDebug("service not started yet, wait on service to load success video");
			m_successLoadPending = true;
		}
	}

	/**
	 * Returns without effect when there is no foreground activity or when no load has stored
	 * variables, so setValue and onStarted skip a zone that was never loaded.
	 */
	void doFetchSuccessVideo()
	{
		Activity activity = Enhance.getForegroundActivity();
		if (activity == null || m_successVars == null)
			return;

		// Set before dispatching, so activityOnPause holds off until a ready or unavailable
		// callback for this zone clears it.
		m_fetchingSuccessAd = true;

		if (m_rewardedAdListener != null && m_rewardedHandler != null)
		{
			m_rewardedHandler.post(new Runnable()
			{
				public void run()
				{
					m_rewardedAdListener.onAdLoading(RewardedAdType.SUCCESS);
				}
			});
		}

		// The library load runs on the UI thread, and the reported flag is reset there just before
		// it, so the coming ready or unavailable callback can notify once.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					m_successLoadResultReported = false;
					logDebug("load success video");
					MediabrixAPI.getInstance().load(activity, AD_TARGET_REWARD, m_successVars);
				}
				catch (Exception ex)
				{
					logError("exception loading success video: " + ex.toString(), ex);

					if (m_rewardedAdListener != null && m_rewardedHandler != null)
					{
						m_rewardedHandler.post(new Runnable()
						{
							public void run()
							{
								m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.SUCCESS, false);
							}
						});
					}
				}
				catch (Error er)
				{
					logError("error loading success video: " + er.toString(), er);

					if (m_rewardedAdListener != null && m_rewardedHandler != null)
					{
						m_rewardedHandler.post(new Runnable()
						{
							public void run()
							{
								m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.SUCCESS, false);
							}
						});
					}
				}
			}
		});
	}

	public void showSuccessAd()
	{
		// Runs on a new thread that sleeps 100 ms and then shows on whatever activity is in the
		// foreground at that moment; if there is none, nothing is shown and no event fires.
		Thread showThread = new Thread()
		{
			public void run()
			{
				//wait a bit
				try
				{
					sleep(100);
				}
				catch (Exception ex)
				{
				}

				Activity activity = Enhance.getForegroundActivity();
				if (activity != null)
				{
					logDebug("show success video");

					// Both flags are reset here, so this showing's dismissal and its reward each
					// reach the listener once.
					m_successShowResultReported = false;
					m_successRewardReported = false;

					if (m_rewardedAdListener != null && m_rewardedHandler != null)
					{
						m_rewardedHandler.post(new Runnable()
						{
							public void run()
							{
								m_rewardedAdListener.onAdShowing(RewardedAdType.SUCCESS);
							}
						});
					}

					// A failed show is routed through onAdClosed with the current reward target,
					// so a registered listener still receives onAdDismissed(SUCCESS).
					try
					{
						MediabrixAPI.getInstance().show(activity, AD_TARGET_REWARD);
					}
					catch (Exception ex)
					{
						logError("exception showing success video: " + ex.toString(), ex);

						onAdClosed(AD_TARGET_REWARD);
					}
					catch (Error er)
					{
						logError("error showing success video: " + er.toString(), er);

						onAdClosed(AD_TARGET_REWARD);
					}
				}
			}
		};
		showThread.start();
	}

	/////////////////////////////////////////////////////////////
	//	HELPER VIDEOS
	/////////////////////////////////////////////////////////////

	public void loadHelperAd(String rescueTitle, String enticeText, String rewardText, String optinbuttonText,
			String rewardIconUrl, boolean bypassOptin)
	{
		if (!m_configured || AD_TARGET_VIEWS == null || AD_TARGET_VIEWS.length() == 0)
		{
			if (m_rewardedAdListener != null && m_rewardedHandler != null)
			{
				m_rewardedHandler.post(new Runnable()
				{
					public void run()
					{
						m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.HELPER, false);
					}
				});
			}
			return;
		}

		// Null texts are left out of the map rather than stored as nulls; bypassOptin adds
		// useMBbutton with the value false, and otherwise the key is absent.
		m_helperVars = new HashMap<>();
		if (rescueTitle != null)
			m_helperVars.put("rescueTitle", rescueTitle);
		if (enticeText != null)
			m_helperVars.put("enticeText", enticeText);
		if (rewardText != null)
			m_helperVars.put("rewardText", rewardText);
		if (optinbuttonText != null)
			m_helperVars.put("optinbuttonText", optinbuttonText);
		if (rewardIconUrl != null)
			m_helperVars.put("rewardIcon", rewardIconUrl);
		if (bypassOptin)
			m_helperVars.put("useMBbutton", "false");

		if (m_serviceStarted)
			doFetchHelperVideo();
		else
		{
			logDebug("service not started yet, wait on service to load helper video");
			m_helperLoadPending = true;
		}
	}

	/**
	 * Same flow as doFetchSuccessVideo, applied to AD_TARGET_VIEWS and the HELPER events.
	 */
	void doFetchHelperVideo()
	{
		Activity activity = Enhance.getForegroundActivity();
		if (activity == null || m_helperVars == null)
			return;

		m_fetchingHelperAd = true;

		if (m_rewardedAdListener != null && m_rewardedHandler != null)
		{
			m_rewardedHandler.post(new Runnable()
			{
				public void run()
				{
					m_rewardedAdListener.onAdLoading(RewardedAdType.HELPER);
				}
			});
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					m_helperLoadResultReported = false;
					logDebug("load helper video");
					MediabrixAPI.getInstance().load(activity, AD_TARGET_VIEWS, m_helperVars);
				}
				catch (Exception ex)
				{
					logError("exception loading helper video: " + ex.toString(), ex);

					if (m_rewardedAdListener != null && m_rewardedHandler != null)
					{
						m_rewardedHandler.post(new Runnable()
						{
							public void run()
							{
								m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.HELPER, false);
							}
						});
					}
				}
				catch (Error er)
				{
					logError("error loading helper video: " + er.toString(), er);

					if (m_rewardedAdListener != null && m_rewardedHandler != null)
					{
						m_rewardedHandler.post(new Runnable()
						{
							public void run()
							{
								m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.HELPER, false);
							}
						});
					}
				}
			}
		});
	}

	public void showHelperAd()
	{
		// Same delayed background show as showSuccessAd, for AD_TARGET_VIEWS; a failure is
		// dismissed through onAdClosed as HELPER.
		Thread showThread = new Thread()
		{
			public void run()
			{
				//wait a bit
				try
				{
					sleep(100);
				}
				catch (Exception ex)
				{
				}

				Activity activity = Enhance.getForegroundActivity();
				if (activity != null)
				{
					logDebug("show helper video");

					m_helperShowResultReported = false;
					m_helperRewardReported = false;

					if (m_rewardedAdListener != null && m_rewardedHandler != null)
					{
						m_rewardedHandler.post(new Runnable()
						{
							public void run()
							{
								m_rewardedAdListener.onAdShowing(RewardedAdType.HELPER);
							}
						});
					}

					try
					{
						MediabrixAPI.getInstance().show(activity, AD_TARGET_VIEWS);
					}
					catch (Exception ex)
					{
						logError("exception showing helper video: " + ex.toString(), ex);

						onAdClosed(AD_TARGET_VIEWS);
					}
					catch (Error er)
					{
						logError("error showing helper video: " + er.toString(), er);

						onAdClosed(AD_TARGET_VIEWS);
					}
				}
			}
		};
		showThread.start();
	}

	/////////////////////////////////////////////////////////////
	//	INTERSTITIAL VIDEOS
	/////////////////////////////////////////////////////////////

	public void loadInterstitialAd(String title)
	{
		if (!m_configured || AD_TARGET_FLEX == null || AD_TARGET_FLEX.length() == 0)
		{
			if (m_interstitialAdListener != null && m_interstitialHandler != null)
			{
				m_interstitialHandler.post(new Runnable()
				{
					public void run()
					{
						m_interstitialAdListener.onAdAvailabilityChanged(false);
					}
				});
			}
			return;
		}

		// The title is stored even when it is null, unlike the helper variables.
		m_interstitialVars = new HashMap<>();
		m_interstitialVars.put("title", title);

		if (m_serviceStarted)
			doFetchInterstitialVideo();
		else
		{
			logDebug("service not started yet, wait on service to load interstitial video");
			m_interstitialLoadPending = true;
		}
	}

	void doFetchInterstitialVideo()
	{
		final Activity activity = Enhance.getForegroundActivity();
		if (activity == null || m_interstitialVars == null)
			return;

		// Unlike the rewarded fetches, no loading event is posted, because the interstitial
		// listener has no such callback.
		m_fetchingInterstitialAd = true;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					m_interstitialLoadResultReported = false;
					logDebug("load interstitial video");
					MediabrixAPI.getInstance().load(activity, AD_TARGET_FLEX, m_interstitialVars);
				}
				catch (Exception ex)
				{
					logError("exception loading interstitial video: " + ex.toString(), ex);

					if (m_interstitialAdListener != null && m_interstitialHandler != null)
					{
						m_interstitialHandler.post(new Runnable()
						{
							public void run()
							{
								m_interstitialAdListener.onAdAvailabilityChanged(false);
							}
						});
					}
				}
				catch (Error er)
				{
					logError("error loading interstitial video: " + er.toString(), er);

					if (m_interstitialAdListener != null && m_interstitialHandler != null)
					{
						m_interstitialHandler.post(new Runnable()
						{
							public void run()
							{
								m_interstitialAdListener.onAdAvailabilityChanged(false);
							}
						});
					}
				}
			}
		});
	}

	public void showInterstitialAd()
	{
		Thread showThread = new Thread()
		{
			public void run()
			{
				//wait a bit
				try
				{
					sleep(100);
				}
				catch (Exception ex)
				{
				}

				Activity activity = Enhance.getForegroundActivity();
				if (activity != null)
				{
					logDebug("show interstitial video");

					m_interstitialShowResultReported = false;

					if (m_interstitialAdListener != null && m_interstitialHandler != null)
					{
						m_interstitialHandler.post(new Runnable()
						{
							public void run()
							{
								// The listener learns that the loaded ad is no longer available
								// before it hears that the ad is showing, and both calls come in
								// one posted runnable.
								m_interstitialAdListener.onAdAvailabilityChanged(false);
								m_interstitialAdListener.onAdShowing();
							}
						});
					}

					try
					{
						MediabrixAPI.getInstance().show(activity, AD_TARGET_FLEX);
					}
					catch (Exception ex)
					{
						logError("exception showing interstitial: " + ex.toString(), ex);

						onAdClosed(AD_TARGET_FLEX);
					}
					catch (Error er)
					{
						logError("error showing interstitial: " + er.toString(), er);

						onAdClosed(AD_TARGET_FLEX);
					}
				}
			}
		};
		showThread.start();
	}

	/////////////////////////////////////////////////////////////
	//	DYNAMIC CONFIGURATION
	/////////////////////////////////////////////////////////////

	public void setValue(String key, String value)
	{
		logDebug("set value: " + key + " = " + value);

		// Keys rally_zone, helper_zone and success_zone retarget the interstitial, helper and
		// success zones; other keys, null values and unchanged values are ignored. A new value
		// first runs onAdUnavailable on the old target, then swaps the field and fetches on the
		// new one. Example: switching rally_zone while no interstitial result has been reported
		// sends onAdAvailabilityChanged(false); the refetch reuses m_interstitialVars and is
		// skipped if no interstitial load ever stored them.
		if ("rally_zone".equals(key))
		{
			if (value != null && !value.equals(AD_TARGET_FLEX))
			{
				onAdUnavailable(AD_TARGET_FLEX);

				logDebug("switch rally zone: " + AD_TARGET_FLEX + " => " + value);
				AD_TARGET_FLEX = value;
				doFetchInterstitialVideo();
			}
		}
		else if ("helper_zone".equals(key))
		{
			if (value != null && !value.equals(AD_TARGET_VIEWS))
			{
				onAdUnavailable(AD_TARGET_VIEWS);

				logDebug("switch helper zone: " + AD_TARGET_VIEWS + " => " + value);
				AD_TARGET_VIEWS = value;
				doFetchHelperVideo();
			}
		}
		else if ("success_zone".equals(key))
		{
			if (value != null && !value.equals(AD_TARGET_REWARD))
			{
				onAdUnavailable(AD_TARGET_REWARD);

				logDebug("switch success zone: " + AD_TARGET_REWARD + " => " + value);
				AD_TARGET_REWARD = value;
				doFetchSuccessVideo();
			}
		}
	}

	/////////////////////////////////////////////////////////////
	//	IAdEventsListener INTERFACE
	/////////////////////////////////////////////////////////////

	public void onStarted(String status)
	{
		// Marks the service started, then replays each deferred load in the order success, helper,
		// interstitial, clearing its pending flag before fetching.
		logDebug("onServiceStarted()");
		m_serviceStarted = true;

		if (m_successLoadPending)
		{
			m_successLoadPending = false;
			logDebug("fetch pending success video now");

			doFetchSuccessVideo();
		}

		if (m_helperLoadPending)
		{
			m_helperLoadPending = false;
			logDebug("fetch pending helper video now");

			doFetchHelperVideo();
		}

		if (m_interstitialLoadPending)
		{
			m_interstitialLoadPending = false;
			logDebug("fetch pending interstitial video now");

			doFetchInterstitialVideo();
		}
	}

	public void onAdReady(String target)
	{
		//copy values in case they change during call
		final String successZone = AD_TARGET_REWARD;
		final String helperZone = AD_TARGET_VIEWS;
		final String interstitialZone = AD_TARGET_FLEX;

		logDebug("onAdReady(" + target + ")");

		// Zones are checked in the order interstitial, helper, success, so if two fields hold the
		// same target, only the first match is handled.
		if (interstitialZone != null && interstitialZone.equals(target))
		{
			// Clearing the fetching flag lets activityOnPause pause again. Here the reported flag
			// is checked and set on the callback's thread, whereas the rewarded branches below
			// check it inside the runnable posted to the handler.
			m_fetchingInterstitialAd = false;
			if (m_interstitialAdListener != null && !m_interstitialLoadResultReported)
			{
				m_interstitialLoadResultReported = true;

				if (m_interstitialAdListener != null && m_interstitialHandler != null)
				{
					m_interstitialHandler.post(new Runnable()
					{
						public void run()
						{
							m_interstitialAdListener.onAdAvailabilityChanged(true);
						}
					});
				}
			}
		}
		else if (helperZone != null && helperZone.equals(target))
		{
			m_fetchingHelperAd = false;
			if (m_rewardedAdListener == null || m_rewardedHandler == null)
				return;

			m_rewardedHandler.post(new Runnable()
			{
				public void run()
				{
					// Extra ready callbacks after the first are swallowed until doFetchHelperVideo
					// resets the flag for the next load.
					if (!m_helperLoadResultReported)
					{
						m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.HELPER, true);
						m_helperLoadResultReported = true;
					}
				}
			});
		}
		else if (successZone != null && successZone.equals(target))
		{
			m_fetchingSuccessAd = false;
			if (m_rewardedAdListener == null || m_rewardedHandler == null)
				return;

			m_rewardedHandler.post(new Runnable()
			{
				public void run()
				{
					if (!m_successLoadResultReported)
					{
						m_successLoadResultReported = true;
						m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.SUCCESS, true);
					}
				}
			});
		}
	}

	public void onAdRewardConfirmation(String target)
	{
		// Only the two rewarded zones are matched; a confirmation for the interstitial target or
		// any other string is logged and ignored.
		String successZone = AD_TARGET_REWARD;
		String helperZone = AD_TARGET_VIEWS;

		logDebug("onAdRewardConfirmation(" + target + ")");

		if (helperZone != null && helperZone.equals(target))
		{
			logDebug("grant reward for helper video");

			if (m_rewardedAdListener == null || m_rewardedHandler == null)
				return;

			m_rewardedHandler.post(new Runnable()
			{
				public void run()
				{
					// onRewardGranted fires once per showing; showHelperAd clears this flag before
					// each show.
					if (!m_helperRewardReported)
					{
						m_helperRewardReported = true;
						m_rewardedAdListener.onRewardGranted(RewardedAdType.HELPER);
					}
				}
			});
		}
		else if (successZone != null && successZone.equals(target))
		{
			logDebug("grant reward for success video");

			if (m_rewardedAdListener == null || m_rewardedHandler == null)
				return;

			m_rewardedHandler.post(new Runnable()
			{
				public void run()
				{
					if (!m_successRewardReported)
					{
						m_successRewardReported = true;
						m_rewardedAdListener.onRewardGranted(RewardedAdType.SUCCESS);
					}
				}
			});
		}
	}

	public void onAdShown(String target)
	{
		// Only logs; onAdShowing is sent by the show methods before they call the library's show.
		logDebug("onAdShown(" + target + ")");
	}

	public void onAdClicked(String target)
	{
		logDebug("onAdClicked(" + target + ")");
	}

	public void onAdClosed(String target)
	{
		// Reached both from the library and from the show methods after a failed show, so a
		// dismissal reaches the listener either way, and the show-reported flags hold it to one
		// notification per showing.
		String successZone = AD_TARGET_REWARD;
		String helperZone = AD_TARGET_VIEWS;
		String interstitialZone = AD_TARGET_FLEX;

		logDebug("onAdClosed(" + target + ")");

		if (interstitialZone != null && interstitialZone.equals(target))
		{
			if (m_interstitialAdListener != null && !m_interstitialShowResultReported)
			{
				m_interstitialShowResultReported = true;

				if (m_interstitialAdListener != null && m_interstitialHandler != null)
				{
					m_interstitialHandler.post(new Runnable()
					{
						public void run()
						{
							m_interstitialAdListener.onAdClosed();
						}
					});
				}
			}
		}
		else if (helperZone != null && helperZone.equals(target))
		{
			if (m_rewardedAdListener != null && m_rewardedHandler != null)
			{
				m_rewardedHandler.post(new Runnable()
				{
					public void run()
					{
						if (!m_helperShowResultReported)
						{
							m_helperShowResultReported = true;
							m_rewardedAdListener.onAdDismissed(RewardedAdType.HELPER);
						}
					}
				});
			}
		}
		else if (successZone != null && successZone.equals(target))
		{
			if (m_rewardedAdListener != null && m_rewardedHandler != null)
			{
				m_rewardedHandler.post(new Runnable()
				{
					public void run()
					{
						if (!m_successShowResultReported)
						{
							m_successShowResultReported = true;
							m_rewardedAdListener.onAdDismissed(RewardedAdType.SUCCESS);
						}
					}
				});
			}
		}
	}

	public void onAdUnavailable(String target)
	{
		// Reached from the library and from setValue before a zone switch; it clears the zone's
		// fetching flag and reports unavailability unless a result was already reported for the
		// current load.
		String successZone = AD_TARGET_REWARD;
		String helperZone = AD_TARGET_VIEWS;
		String interstitialZone = AD_TARGET_FLEX;

		logDebug("onAdUnavailable(" + target + ")");

		if (interstitialZone != null && interstitialZone.equals(target))
		{
			logDebug("no interstitial video available");

			m_fetchingInterstitialAd = false;

			// If a ready result was already reported for this load, a later unavailable callback
			// is logged but not relayed.
			if (m_interstitialAdListener != null && !m_interstitialLoadResultReported)
			{
				m_interstitialLoadResultReported = true;

				if (m_interstitialAdListener != null && m_interstitialHandler != null)
				{
					m_interstitialHandler.post(new Runnable()
					{
						public void run()
						{
							m_interstitialAdListener.onAdAvailabilityChanged(false);
						}
					});
				}
			}
		}
		else if (helperZone != null && helperZone.equals(target))
		{
			logDebug("no helper video available");

			m_fetchingHelperAd = false;

			if (m_rewardedAdListener == null || m_rewardedHandler == null)
				return;

			m_rewardedHandler.post(new Runnable()
			{
				public void run()
				{
					if (!m_helperLoadResultReported)
					{
						m_helperLoadResultReported = true;
						m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.HELPER, false);
					}
				}
			});
		}
		else if (successZone != null && successZone.equals(target))
		{
			logDebug("no success video available");

			m_fetchingSuccessAd = false;

			if (m_rewardedAdListener == null || m_rewardedHandler == null)
				return;

			m_rewardedHandler.post(new Runnable()
			{
				public void run()
				{
					// Checked on the handler's thread, so a ready and an unavailable callback
					// arriving in the same cycle produce only the first one's event.
					if (!m_successLoadResultReported)
					{
						m_successLoadResultReported = true;
						m_rewardedAdListener.onAdAvailabilityChanged(RewardedAdType.SUCCESS, false);
					}
				}
			});
		}
	}
}
