/*
 * Platform layer for the J2ME classes. It owns the off-screen Image buff, which the MIDlet draws
 * into at the fixed game size, and works out how that buffer maps onto the real screen. It
 * converts touches back to game coordinates for the current Display. It translates between key
 * codes, game actions and key names, reads the first manifest entry, and opens http, sms and
 * socket connections. The constructor stores itself in the static instance and needs
 * ShanZhaiActivity.getInstance() to be set already. setScreen must run before getGraphics or
 * repaint, because it creates buff.
 */
package com.nordanex.achieve;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.nordanex.ShanZhaiActivity;
import com.nordanex.ShanZhaiView;
import com.nordanex.impl.AndroidHttpConnection;
import com.nordanex.impl.AndroidMessageConnection;
import com.nordanex.impl.AndroidSocketConnection;
import com.nordanex.impl.sms.SMSRecvListener;
import com.nordanex.tool.multipoint.WrapMotionEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AndroidSystem{		
	
    public static AndroidSystem instance;
	/**
	 * Returned by numColors as the colour count, which is 65536.
	 */
	private int syscolor = 0x10000;
    
    /**
     * Fixed logical resolution the MIDlet draws at; touch coordinates are mapped back into this
     * space.
     */
    public static int GAME_WIDTH = 640, GAME_HEIGHT = 360;
    public  static int SCREEN_WIDTH, SCREEN_HEIGHT;    
    // defaul screen zoom
    public static boolean zoom = true;
    // mode switch menu
    public static boolean enableModeMenu = false;
    public static boolean showJoyStick = false;
    
    public static boolean landScape = true;
    // global anti-alias
    public static boolean antiAlias = false;
	// game start rectangle (0,0) + gameWidth + gameHeight
	public Rect game = new Rect(0, 0, 
			AndroidSystem.GAME_WIDTH, AndroidSystem.GAME_HEIGHT);;
	// screen rectangle (0,0) + screenWidth + screenHeight
	public Rect screen = new Rect(0, 0, 
			AndroidSystem.SCREEN_WIDTH, AndroidSystem.SCREEN_HEIGHT);
	public Image buff;
	
    private HashMap properties = new HashMap();
	public int offx;
	public int offy;

    public AndroidSystem() {
        instance = this;
        loadProperties();
    }
    
    /**
     * Reads only the first manifest line. It splits the line on ':' and stores the trimmed first
     * and second parts, so "Manifest-Version: 1.0" maps "Manifest-Version" to "1.0", and anything
     * after a second colon is lost. A missing file gives an empty stream, so the map stays empty.
     */
    private void loadProperties(){
		try (InputStream mfis = activity.getInputStream("/META-INF/MANIFEST.MF")) {
		   	        
	        BufferedReader br = new BufferedReader(new InputStreamReader(mfis));
	        
	        String propertyLine;        
	       
	        if( (propertyLine=br.readLine())!=null ){
	        	String[] ss = propertyLine.split(":");
	        	if(ss.length>1){
		        	for(int i=0;i<ss.length;i++)ss[i] = ss[i].trim();
		        	properties.put(ss[0], ss[1]);
	        	}
	        	
	        	br.readLine();//read empty line
	        }
		}catch (IOException e) {
			e.printStackTrace();
		}
    }
    
	public void checkPointEvent(MotionEvent ev){
		try {

			float x = ev.getX();
			float y = ev.getY();	

			// With zoom, a touch is scaled by game/screen size: (640,360) on a 1280x720 screen
			// becomes (320,180). Without zoom in landscape, the centering offset is subtracted:
			// with offx 320, x 400 becomes 80. Points outside the game rectangle are dropped.
			if(landScape){
				if(zoom){
					x = (x*game.width()/screen.width());
					y = (y*game.height()/screen.height());
					if(x<0||y<0||x>game.width()||y>game.height()){
						return;
					}
				}else{
					x = x-(this.offx);
					y = y-(this.offy);
					if(x<0||y<0||x>game.width()||y>game.height())return;
				}
			}else{
				x = (x*game.width()/screen.width());
				y = (y*game.height()/screen.height());
				if(x<0||y<0||x>game.width()||y>game.height()){
					return;
				}
			}
			
			final int px = (int)x;
			final int py = (int)y; 	

			System.out.println("point "+px+" "+py);
			
			WrapMotionEvent event = WrapMotionEvent.wrap(ev);
			// Only down, up and move reach the MIDlet; other actions are ignored. Exceptions, for
			// example when no display is current, are only printed.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:{					
					Display.getCurrentDisplayAccess().pointerPressed(px,py);
				}break;
				case MotionEvent.ACTION_UP:{				
					Display.getCurrentDisplayAccess().pointerReleased(px,py);
				}break;
				case MotionEvent.ACTION_MOVE:
				{				
					Display.getCurrentDisplayAccess().pointerDragged(px,py);
				}break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inverse of getKeyCode over the same nine pairs. Any other code, including 0, star and pound,
	 * gives 0.
	 */
	public int getGameAction(int keyCode) {
		int act = 0;
		switch (keyCode) {
		case ShanZhaiView.KEY_DOWN:
			act = Canvas.DOWN;
			break;
		case ShanZhaiView.KEY_LEFT:
			act =  Canvas.LEFT;
			break;
		case ShanZhaiView.KEY_RIGHT:
			act =  Canvas.RIGHT;
			break;
		case ShanZhaiView.KEY_UP:
			act = Canvas.UP;
			break;
		case ShanZhaiView.KEY_FIRE:
			act = Canvas.FIRE;
			break;
		case ShanZhaiView.KEY_NUM1:
			act = Canvas.GAME_A;
			break;
		case ShanZhaiView.KEY_NUM3:
			act = Canvas.GAME_B;
			break;
		case ShanZhaiView.KEY_NUM7:
			act = Canvas.GAME_C;
			break;		
		case ShanZhaiView.KEY_NUM9:
			act = Canvas.GAME_D;
			break;
		}
		return act;
	}

    public Graphics getGraphics(){
    	return buff.getGraphics();
    }
	// ///////////////////////////////////////////////////////////////////////////////////
	// /            implement of platform depended methods
	// ///////////////////////////////////////////////////////////////////////////////////
    public int getHeight() {
        return game.height();
    }

	public int getKeyCode(int gameAction) {
		int keyCode = 0;

		switch (gameAction) {
		case Canvas.FIRE:
			keyCode = ShanZhaiView.KEY_FIRE;
			break;
		case Canvas.UP:
			keyCode =ShanZhaiView.KEY_UP;
			break;
		case Canvas.DOWN:
			keyCode = ShanZhaiView.KEY_DOWN;
			break;
		case Canvas.LEFT:
			keyCode = ShanZhaiView.KEY_LEFT;
			break;
		case Canvas.RIGHT:
			keyCode = ShanZhaiView.KEY_RIGHT;
			break;
			
		case Canvas.GAME_A:
			keyCode = ShanZhaiView.KEY_NUM1;
			break;
		case Canvas.GAME_B:
			keyCode = ShanZhaiView.KEY_NUM3;
			break;
		case Canvas.GAME_C:
			keyCode = ShanZhaiView.KEY_NUM7;
			break;		
		case Canvas.GAME_D:
			keyCode = ShanZhaiView.KEY_NUM9;
			break;
		}
		return keyCode;
	}

	/**
	 * Returns null for unmapped codes such as star, pound and 5, and an empty string for the two
	 * soft keys.
	 */
	public String getKeyName(int keyCode) {
		String name = null;
		switch (keyCode) {
		case ShanZhaiView.KEY_NUM0:
			name = "0";
			break;
		case ShanZhaiView.KEY_NUM1:
			name = "1";
			break;
		case ShanZhaiView.KEY_NUM2:
			name = "2";
			break;
		case ShanZhaiView.KEY_NUM3:
			name = "3";
			break;
		case ShanZhaiView.KEY_NUM4:
			name = "4";
			break;
		case ShanZhaiView.KEY_NUM5:
			name = "5";
			break;
		case ShanZhaiView.KEY_NUM6:
			name = "6";
			break;
		case ShanZhaiView.KEY_NUM7:
			name = "7";
			break;
		case ShanZhaiView.KEY_NUM8:
			name = "8";
			break;
		case ShanZhaiView.KEY_NUM9:
			name = "9";
			break;

		case ShanZhaiView.KEY_CMDLEFT:
			name = "";
			break;
		case ShanZhaiView.KEY_CMDRIGHT:
			name = "";
			break;
		case ShanZhaiView.KEY_DOWN:
			name = "Down";
			break;
		case ShanZhaiView.KEY_UP:
			name = "Up";
			break;
		case ShanZhaiView.KEY_LEFT:
			name = "Left";
			break;
		case ShanZhaiView.KEY_RIGHT:
			name = "Right";
			break;
		case ShanZhaiView.KEY_FIRE:
			name = "Select";
			break;
		}
		return name;
	}

    public String getProperty(String key) {
    	String ret = (String) properties.get(key);
    	// A missing key yields "0", not null, so callers cannot tell an absent entry from a stored
    	// "0".
    	return ret == null ? "0" : ret;
    }

	public boolean hasPointerEvents() {
		return true;
	}

	public boolean hasPointerMotionEvents() {
		return true;
	}

	public boolean hasRepeatEvents() {
		return true;
	}

	public boolean isColor() {
		return false;
	}

	/**
	 * Kills the process at once, without finishing the activity.
	 */
	public void notifyDestroyed() {		
		Process.killProcess(Process.myPid());	
	}	

	public int numAlphaLevels() {
		return 8;
	}

	public int numColors() {
		return syscolor;
	}

	private SMSRecvListener smsRecvListener;
	public SMSRecvListener getSmsRecvListener() {
		return smsRecvListener;
	}

	public void setSmsRecvListener(SMSRecvListener smsRecvListener) {
		this.smsRecvListener = smsRecvListener;
	}
	
	/**
	 * Chooses the implementation by case-sensitive URL prefix. Any other scheme throws
	 * IOException, which callers must handle.
	 */
	public Connection open(String name, int mode, boolean timeouts)
			throws IOException {	
		Connection conn = null;
		if(name.startsWith("http:")){
			conn = new AndroidHttpConnection(name, mode, timeouts);
		}else if(name.startsWith("sms:")){
			conn = new AndroidMessageConnection(name);
		}else if(name.startsWith("socket:")){
			conn = new AndroidSocketConnection(name, mode, timeouts);
		}else {
			throw new IOException("Unkown protocl:"+name);
		}
		
		return conn;
	}
    
	/**
	 * Hands the URL to whatever activity handles ACTION_VIEW and reports true whatever the
	 * outcome.
	 */
	public final boolean platformRequest(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
		
		return true;
	}
	
	public void repaint() {
		if(activity.view!=null){
			activity.view.repaint();
			buff.getGraphics().reset();
		}
	}

	/**
	 * The region arguments are ignored; the whole frame is redrawn, as in repaint().
	 */
	public void repaint(int x, int y, int width, int height) {
		if(activity.view!=null){
			activity.view.repaint();
			buff.getGraphics().reset();
		}
	}

	public void updateDisplayable(Displayable displayable) {

	}

	public boolean vibrate(int duration) {
		Vibrator myVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		// Waits 10 ms, then vibrates for duration ms. The -1 means the pattern does not repeat.
		long[] pattern = { 10, duration };
		myVibrator.vibrate(pattern, -1);
		
		return false;
	}
	
	
	/**
	 * Although declared near the end, this initializer runs before the constructor body, so
	 * loadProperties can already use activity.
	 */
	private ShanZhaiActivity activity = ShanZhaiActivity.getInstance();
	
	public static ShanZhaiActivity getActivity() {
		return ShanZhaiActivity.getInstance();
	}
	
	public void setActivity(ShanZhaiActivity act){
		activity = act;
	}

	/**
	 * Each call creates a new buffer, so anything drawn into the previous one is discarded.
	 */
	public void setScreen(int sw, int sh) {
		SCREEN_WIDTH  = sw;
		SCREEN_HEIGHT = sh;
		setGameRect();
		buff = Image.createImage(GAME_WIDTH, GAME_HEIGHT);
	}
	
	public void setGameRect(){
		Configuration config = activity.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {   // 横向
        	landScape = true;
        	if(zoom){
        		offx = 0;
        		offy = 0;
        		game = new Rect(0, 0, AndroidSystem.GAME_WIDTH,
        				AndroidSystem.GAME_HEIGHT);
        		screen = new Rect(0, 0, 
        				AndroidSystem.SCREEN_WIDTH, AndroidSystem.SCREEN_HEIGHT);
        	}else{
        		// Centres the unscaled game horizontally. A 1280-wide screen gives (1280-640)>>1 =
        		// 320, and a 480-wide screen gives -80, which shifts the image left off the
        		// screen.
        		offx = (SCREEN_WIDTH - GAME_WIDTH)>>1;
        		offy = 0;
        		game = new Rect(0, 0, AndroidSystem.GAME_WIDTH,
        				AndroidSystem.GAME_HEIGHT);
        		screen = new Rect(0, 0, game.width(),game.height()); 
        	}
        }else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) { // 纵向
        	landScape = false;
        	if(zoom){
        		offy = 0;
        		offx = 0;
        		game = new Rect(0, 0, 
        				AndroidSystem.GAME_WIDTH, AndroidSystem.GAME_HEIGHT);           	
        		screen = new Rect(0, 0, 
        				AndroidSystem.SCREEN_WIDTH, AndroidSystem.SCREEN_HEIGHT);
        	}else{
        		offx = (SCREEN_WIDTH - GAME_WIDTH)>>1;
        		offy = 0;
        		game = new Rect(0, 0, AndroidSystem.GAME_WIDTH,
        				AndroidSystem.GAME_HEIGHT);
        		screen = new Rect(0, 0, game.width(),game.height()); 
        	}
        }
	}

}
