/*
 * Game activity that hosts the native Mercury engine through NativeActivity and wires platform
 * services around it. Before the native side starts it unpacks the bundled "zdata" archive into
 * the data directory. It then sets up the Vu helpers, analytics, the Enhance hooks and the push
 * service, and passes on any "CmdLine" extra. Each lifecycle and result callback is fanned out to
 * those helpers, Enhance and native code in a fixed order. The activity also joins a shared
 * listener list, so push messages become system notifications, and it keeps the system bars hidden
 * for as long as it runs.
 */
package com.garlatec.mercury.googleplay;

import android.app.Activity;
import android.app.NativeActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.abc.abc.ClickReceiver;
import com.abc.abc.ListenerManager;
import com.abc.abc.PushDemoReceiver;
import com.abc.abc.PushModel;
import com.abc.abc.WindowView;
import com.abc.abc.util.Util;
import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.injection.tools.Inject;
import com.sysafen.enhance.injection.tools.InjectionMethod;
import com.sysafen.enhance.injection.tools.InjectionUtils;
import com.sysafen.enhance.injection.tools.InsertionLocation;
import com.flurry.android.FlurryAgent;
import com.igexin.sdk.PushManager;
import com.garlatec.VuAdHelper;
import com.garlatec.VuAnalyticsHelper;
import com.garlatec.VuAudioHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuExpansionFileHelper;
import com.garlatec.VuHttpHelper;
import com.garlatec.VuInputHelper;
import com.garlatec.VuSysHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Mercury extends NativeActivity
implements DialogInterface.OnDismissListener,PushDemoReceiver.NotificationListener{

	/**
	 * Tag shared by every log call in this activity, including the two visibility listeners.
	 */
	private static String LOGTAG = "Mercury";

	/**
	 * Implemented in the loaded native libraries; onActivityResult calls it last, after Enhance,
	 * the platform and billing have seen the result.
	 */
	public native static void nativeOnActivityResult(Activity activity,int requestCode, int resultCode, Intent data);
	public native static void nativeSetCmdLine(String cmdLine);
	/**
	 * Called in onCreate to get the key for FlurryAgent.init, so the native libraries must already
	 * be loaded by then.
	 */
	public native static String getFlurryId();

	/**
	 * Static, so the last activity created replaces it; setView also hands the same instance to
	 * PushDemoReceiver.
	 */
	public static WindowView windowView;
	
	static {
		// Runs once, at class initialization, before any instance method, so the native methods
		// above resolve when onCreate first calls them.
		System.loadLibrary("fmod");
		System.loadLibrary("fmodstudio");
	    System.loadLibrary("Mercury");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the unpacked files are on disk before NativeActivity
		// starts the native side.
		SmartDataRestoreForYou();
		super.onCreate(savedInstanceState);
		Enhance.onActivityCreate(this, savedInstanceState);
		FlurryAgent.init(this, getFlurryId());
		
        // Initialize all of our helpers
		VuSysHelper.getInstance().initialize(this);
		VuInputHelper.getInstance().initialize(this);
		VuHttpHelper.getInstance().initialize(this);
		VuExpansionFileHelper.getInstance().initialize(this);
		VuAnalyticsHelper.getInstance().initialize(this);
		VuAudioHelper.getInstance().initialize(this);
		VuAdHelper.getInstance().initialize(this);
		VuBillingHelper.getInstance().onCreate(this);
		
		// Check for command line arguments
		final Bundle extras = getIntent().getExtras();
		// The command line is passed on only when the launching intent carries a "CmdLine" extra;
		// otherwise native code gets no call.
		if (extras != null) {
			if (extras.containsKey("CmdLine")) {
				nativeSetCmdLine(extras.getString("CmdLine"));
			}
		}
		
		// Keep the system UI hidden (low profile or immersive sticky, depending on the API level),
		// re-applying it whenever the system UI visibility changes.
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			// API 11 to 18 only get the dimmed low-profile bars. Below API 11 neither branch runs
			// and the bars stay as they are.
			View main_layout = findViewById(android.R.id.content).getRootView();			
			main_layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			main_layout.setOnSystemUiVisibilityChangeListener(new LowProfileListener());		
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					
			View main_layout = findViewById(android.R.id.content).getRootView();
			main_layout.setSystemUiVisibility(		  
				      0
				      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				      | View.SYSTEM_UI_FLAG_FULLSCREEN
				      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// The listener re-applies the same flags whenever the system shows the bars again.
			main_layout.setOnSystemUiVisibilityChangeListener(new ImmersiveStickyListener());
		}
		setView();
		
		registNotification();
	}
	
	public void setView(){
		PushManager.getInstance().initialize(this.getApplicationContext());
		// A new WindowView is built on each create, and the static field and receiver both point
		// to the newest one.
		windowView = new WindowView(this);
		PushDemoReceiver.MainWindowView = windowView;
	}

	// Unpacks the bundled "zdata" asset into the app's data directory, skipping files that already exist
	private void SmartDataRestoreForYou(){
		// Bytes copied per read and the size of the output buffer.
		int BUFFER = 2048;
		String separator = "/";
		String zipAssetName = "zdata";
		AssetManager assetManager = getAssets();
		// The prefix is the app's data directory for the running user, and each entry name is
		// appended to it unchanged.
		String dataDir = getApplicationInfo().dataDir +separator;
		try (ZipInputStream zis = new ZipInputStream(assetManager.open(zipAssetName))) {
			ZipEntry zEntry;
			while ((zEntry = zis.getNextEntry())!=null) {
				String entryname = zEntry.getName();
				// An entry named "res/a.bin" maps to dataDir + "/" + "res/a.bin".
				File checkfile = new File(dataDir+entryname);
				// Existing paths are never overwritten, so files already on disk survive each
				// launch and only missing entries are written.
				if(checkfile.exists()==false){
					if(zEntry.isDirectory()){
						checkfile.mkdirs();
					}else{
						int count;
						byte data[] = new byte[BUFFER];
						try (BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(dataDir+entryname), BUFFER)) {
							// On a ZipInputStream, -1 marks the end of the current entry, not of
							// the whole archive.
							while ((count = zis.read(data, 0, BUFFER)) != -1)
								dest.write(data, 0, count);
						}
					}
				}
			}
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Builds a sound-only notification whose tap opens ClickReceiver with the push URL and task
	 * and message ids.
	 */
	public void showNotification(String title,String content,String srcurl,String subtype,PushModel pushModel){
		NotificationManager notificationManager =                                              
																							  // 获取系统的通知管理器
		    (NotificationManager) getSystemService(          
		        Context.NOTIFICATION_SERVICE);                                    
		                                                                                      
		Notification.Builder builder = new Notification.Builder(this);                        
		Intent intent = new Intent(this, ClickReceiver.class);                    
		intent.putExtra("url", srcurl);                                                        
		intent.putExtra("getTaskid", pushModel.getTaskid());                 
		intent.putExtra("getMessageid", pushModel.getMessageid());           
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new push
		// overwrites the extras of the previous one.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);           
		builder.setContentIntent(pendingIntent)                                                
		    .setSmallIcon(com.abc.abc.R.drawable.about)                                         
		    .setWhen(System.currentTimeMillis())
		    .setAutoCancel(true)                                                               
		    .setContentTitle(title)                
		    .setContentText(content);              

		Notification n = builder.getNotification();
		// Assigning rather than OR-ing leaves sound as the only default.
		n.defaults = Notification.DEFAULT_SOUND;

		// The notification is skipped only when both hold: that package is installed and the
		// subtype is "box". Subtype "box" without the package, or any other subtype, is shown, and
		// only shown ones send feedback code 90002.
		if (!(Util.checkApkExist(this, "com.m4399.gamecenter")) || !subtype.equals("box")) {
			PushManager.getInstance().sendFeedbackMessage(this, pushModel.getTaskid(),
					pushModel.getMessageid(), 90002);
			// The fixed id 110 makes each notification replace the one before it.
			notificationManager.notify(110, n); // 驱动建立好的通知
		}
	
	}
	private void registNotification(){
		// This check keeps the same activity from being registered for notifications twice; it is
		// unregistered at destroy.
		if (!ListenerManager.notificationListener.contains(this)) {
			// The list is static and shared, so without this check a second onCreate on the same
			// instance would deliver each push twice.
			ListenerManager.notificationListener.add(this);
		}
	}

	@Override
	public void onNotificationReceive(String title, String content, String scrurl, String subtype,PushModel pushModel) {
		// Callback from the push receiver through ListenerManager's list.
		showNotification(title, content, scrurl, subtype, pushModel);//接受来自通知的广播
	}
    
	@Override
	@Inject (insertion=InsertionLocation.START_OF_METHOD,
             method=InjectionMethod.INSERT_OR_APPEND )
	public void onBackPressed()
	{
		InjectionUtils.START_INJECTION();
		// Enhance sees the back press before the default handling finishes the activity.
		Enhance.onActivityBackPressed(this);
		InjectionUtils.END_INJECTION();
			
		super.onBackPressed();
	}
	
	@Override
	@Inject (insertion=InsertionLocation.START_OF_METHOD,
             method=InjectionMethod.INSERT_OR_APPEND )
	public void sendBroadcast (Intent intent) {
		InjectionUtils.START_INJECTION();
		// Intents with this action go only to Enhance and never reach the system, and
		// END_INJECTION is not called on this path.
		if ("com.sysafen.INVOKE".equals(intent.getAction())) {
			Enhance.emulateBroadcastReceive(this, intent);
		} else {
			InjectionUtils.END_INJECTION();
			super.sendBroadcast (intent);
		}
	}
	
	@Override
	@Inject (insertion=InsertionLocation.START_OF_METHOD,
             method=InjectionMethod.INSERT_OR_APPEND )
	public void startActivity (Intent intent) {
		InjectionUtils.START_INJECTION();
		// A true result means Enhance consumed the intent and the activity is not started.
		if (Enhance.interceptIntent(this, intent)) {
		} else {
			InjectionUtils.END_INJECTION();
			super.startActivity (intent);
		}
	}
	@Override
	  protected void onPause() {
		 // Pause runs in the reverse order of onResume: Enhance, then the platform, then audio.
		 Enhance.onActivityPause(this);
	    super.onPause();
	    VuAudioHelper.getInstance().onPause();
	  }

	  @Override
	  protected void onResume() {
		  super.onResume();
		  VuAudioHelper.getInstance().onResume();
		  Enhance.onActivityResume(this);
	  }

	  @Override
	  protected void onStart() {
	    super.onStart();
	    Enhance.onActivityStart(this);
	    // Starts a Flurry session that onStop ends, so the two must stay paired.
	    FlurryAgent.onStartSession(this);
	  }

	  @Override
	  protected void onStop() {
		  FlurryAgent.onEndSession(this);
	    super.onStop();
	    Enhance.onActivityStop(this);
	  }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Enhance.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		VuBillingHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		// Native code sees the result last, after billing has handled its own request codes.
		nativeOnActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Does nothing; the method exists only to satisfy DialogInterface.OnDismissListener.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
	}
	
	@Override
	protected void onDestroy() 
	{
		Enhance.onActivityDestroy(this);
		VuBillingHelper.getInstance().onDestroy();
		VuAudioHelper.getInstance().onDestroy();
		// Removed before super.onDestroy so later pushes are not delivered to the destroyed
		// activity.
		ListenerManager.notificationListener.remove(this);
		super.onDestroy();
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
		Log.i(LOGTAG,"onWindowFocusChanged()");
    	super.onWindowFocusChanged(hasFocus);
        // Other windows can clear the flags, so they are restored whenever focus returns, on API
        // 19+ only.
        if (hasFocus && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
        {
        	View main_layout = findViewById(android.R.id.content).getRootView();
        	main_layout.setSystemUiVisibility(
  				      0
  				      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
  				      | View.SYSTEM_UI_FLAG_FULLSCREEN
  				      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
  				      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
  				      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
  				      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
	
    /**
     * Used on API 11 to 18, where there is no sticky immersive mode, so low profile is restored by
     * hand.
     */
    private class LowProfileListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
        	Log.i(LOGTAG,"onSystemUiVisibilityChange()");

        	// re-apply low profile mode after a delay
        	Timer systemVisibilityTimer = new Timer();
        	// Each change starts its own Timer; after 3000 ms it re-dims the bars. The view work
        	// is posted with runOnUiThread because TimerTask runs on the timer thread.
        	systemVisibilityTimer.schedule(new TimerTask(){
        		public void run() {
        			runOnUiThread(new Runnable(){
        				public void run() {
        					View main_layout = findViewById(android.R.id.content).getRootView();
        					main_layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);  //hide!
        				}
        			});
        		}
        	}, 3000);
        }
    }
    
    /**
     * Used on API 19+; it re-applies the full-screen flags at once, on the UI thread that delivers
     * the change.
     */
    private class ImmersiveStickyListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
        	Log.i(LOGTAG,"onSystemUiVisibilityChange()");
        	View main_layout = findViewById(android.R.id.content).getRootView();
        	main_layout.setSystemUiVisibility(
  				      0
  				      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
  				      | View.SYSTEM_UI_FLAG_FULLSCREEN
  				      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
  				      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
  				      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
  				      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
