/*
 * Runs a J2ME MIDlet inside an Android activity. onCreate creates or reuses the shared
 * AndroidSystem, makes the window full screen with the screen kept on, and passes the display size
 * to AndroidSystem.setScreen. It then installs a ShanZhaiView and starts the MIDlet whose class
 * name is stored in the R.string.midlet resource. The view and AndroidSystem reach this activity
 * through the static instance. Pause and resume forward hideNotify and showNotify to the running
 * MIDlet's display, and the back key asks for confirmation before AndroidSystem ends the process.
 */
package com.nordanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.nordanex.achieve.AndroidSystem;
import com.nortator.ttkxct.xc.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

public class ShanZhaiActivity extends Activity {
    
	public ShanZhaiView view;
	private static ShanZhaiActivity instance;
	static AndroidSystem system;
	private Configuration newConfig; 
	private Bundle savedInstanceState;
	/**
	 * Set only in onCreate; onConfigurationChanged updates AndroidSystem's screen size but not
	 * these two fields.
	 */
	public static int width_x;
	public static int hight_y;// 手机屏幕的分辨率
	public  static MIDlet currMIDlet;
	public static boolean MusicOPenOrClose=true;//音乐的开关
	public static String currMIDletName;
	public String reLifeFeeName1 = "reLife1aa32"; //缓冲计费名称
	public String reLifeFeeName2 = "reLife2aa323"; //缓冲计费名称
	public String reLifeFeeName3 = "reLife3aa444"; //缓冲计费名称
	public String reLifeFeeName4 = "reLife4aa555"; //缓冲计费名称 
	private boolean needAd = false;
	HashMap midlets = new HashMap<>();
	public static ShanZhaiActivity getInstance(){
		return instance;
	}
	
	private void initContentView(){
		System.out.println("================initContentView=====================");
		// The view's constructor reads getInstance() and AndroidSystem.instance, so both must
		// already be set, as onCreate does before calling this method.
		view = new ShanZhaiView(getContext());		
		setContentView(view);	
		// A MIDlet is started only when none exists yet, because currMIDlet is static and outlives
		// a recreated activity.
		if(currMIDlet==null){
			// start first midlet
			startApp(getString(R.string.midlet));
		}
		
	}

	/**
	 * Loads the MIDlet class by name through reflection, which needs a public no-argument
	 * constructor. Any failure is only printed, so currMIDlet keeps whatever value it had before
	 * the failing step.
	 */
	private void startApp(String midletName) {
		System.out.println("execute:" + midletName + ".startApp");
		currMIDletName = midletName;
		try {
			Class clazz = Class.forName(midletName);
			currMIDlet = (MIDlet)clazz.newInstance(); 
			// 启动MIDlet
			currMIDlet.getMidletAccess().startApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    //退出
	public void exit() {
		finish();
        System.exit(0);  
        Process.killProcess(Process.myPid());   
	}
	
	public AudioManager getAudioManager(){		
		return (AudioManager) getSystemService(Context.AUDIO_SERVICE);		
	}
	public Context getContext() {		
		return getBaseContext();
	}
	
	/**
	 * Asset paths are relative, so a leading slash is dropped: "/META-INF/MANIFEST.MF" opens
	 * "META-INF/MANIFEST.MF". If the file is missing, the caller gets an empty stream rather than
	 * an exception and reads zero bytes.
	 */
	public InputStream getInputStream(String path) {		
		if(path.startsWith("/")){
			path=path.substring(1);
		}

		InputStream is = null;
		try {
			is = getAssets().open(path);			
		} catch (IOException e) {	
			byte[] bs = new byte[0];
			System.out.println("err open file: "+path);
			e.printStackTrace();
			is = new ByteArrayInputStream(bs);
		}
		
		return is;
	}
	
	public NotificationManager getNotificationManager(){		
		return (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
	}
	
	public TelephonyManager getTelephonyManager(){
		return (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);		
		// A rotation recomputes the game and screen rectangles through setScreen, which also
		// creates a new off-screen buffer.
		this.newConfig = newConfig;
		Display display = getWindowManager().getDefaultDisplay();		
		
		// set true screen resolution
		system.setScreen(display.getWidth(), display.getHeight());
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("onCreate()");
		this.savedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
		// Must be assigned before new AndroidSystem(), whose field initializer and loadProperties
		// read the activity through getInstance().
		instance = this;
		
		if(system==null){
			system = new AndroidSystem();
		}
		system.setActivity(this);		
		Display display = getWindowManager().getDefaultDisplay();		
		
		// no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// full screen
		Window window = getWindow();
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // keep screen ON
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        width_x = display.getWidth();
        hight_y = display.getHeight();
        
		// set true screen resolution
		system.setScreen(display.getWidth(), display.getHeight());		
		// init view		
		initContentView();
	}
	
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy()");
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is always consumed. "Yes" ends the process through notifyDestroyed, and
		// "no" only closes the dialog. All other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {			
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		    alertDialog.setCanceledOnTouchOutside(false);
		    alertDialog.setTitle("确认");
		    alertDialog.setMessage("确认退出 \"" + getString(R.string.app_name)+"\"吗？");
		    alertDialog.setButton("是", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {		    	  
		    	  system.notifyDestroyed();
		      }
		    });
		    
		    alertDialog.setButton2("否", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		      }
		    });
		    
		    alertDialog.show();
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	} 
	
	@Override
	protected void onPause() {
		System.out.println("onPause()");
		MusicOPenOrClose=false;
		// This dereferences currMIDlet with no null check, so it relies on startApp having
		// succeeded in onCreate.
		currMIDlet.getMidletAccess().getDisplayAccess().hideNotify();
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		System.out.println("onRestart()");
		super.onRestart();		
	}
	
	@Override
	protected void onResume() {
		MusicOPenOrClose=true;
		System.out.println("onResume()");
		currMIDlet.getMidletAccess().getDisplayAccess().showNotify();
		super.onResume();
	
		
	}
	
	@Override
	protected void onStop() {
		System.out.println("onStop()");
		super.onStop();
	}
}
