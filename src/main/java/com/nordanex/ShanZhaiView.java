/*
 * Provides the SurfaceView that shows the MIDlet's 640x360 off-screen frame. Each repaint locks
 * the surface, clears it, and draws AndroidSystem.buff scaled from the game rectangle into the
 * screen rectangle, shifted by offx and offy. Touches are handed to AndroidSystem.checkPointEvent,
 * which converts them to game coordinates. The key constants follow J2ME conventions and are
 * shared with AndroidSystem's key and game-action mappings.
 */
package com.nordanex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nordanex.achieve.AndroidSystem;
import com.nordanex.tool.multipoint.WrapMotionEvent;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;

public class ShanZhaiView extends SurfaceView implements SurfaceHolder.Callback {

	
	/**
	 * Read once at construction, so an AndroidSystem must already exist.
	 */
	public AndroidSystem system = AndroidSystem.instance;
	public SurfaceHolder mHolder;
	public Graphics g;
	public Paint mPaint = new Paint();

	public ShanZhaiView(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		
		// The Graphics wrapper is kept for reuse; repaint swaps in a freshly locked canvas on
		// every frame.
		g = new Graphics(mHolder.lockCanvas());
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mApps = ShanZhaiActivity.getInstance().getPackageManager().queryIntentActivities(mainIntent, 0); 
	}

	
	/**
	 * Directions, fire and the soft keys use negative codes. The digits, star and pound use their
	 * character codes, for example KEY_NUM0 is '0' (48) and KEY_STAR is '*' (42).
	 */
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_FIRE = -5;
	public static final int KEY_CMDLEFT = -6;
	public static final int KEY_CMDRIGHT = -7;
	
	
	/**
	 * Holds 18 codes: the four directions, the game-action digits 1, 3, 7 and 9, then 0, fire,
	 * star, pound, both soft keys and the remaining even digits. Digit 5 is not included.
	 */
	public int[] reflectOrder = new int[]{
			ShanZhaiView.KEY_UP,
			ShanZhaiView.KEY_DOWN,
			ShanZhaiView.KEY_LEFT,
			ShanZhaiView.KEY_RIGHT,
			ShanZhaiView.KEY_NUM1,
			ShanZhaiView.KEY_NUM3,
			ShanZhaiView.KEY_NUM7,
			ShanZhaiView.KEY_NUM9,
			ShanZhaiView.KEY_NUM0,
			ShanZhaiView.KEY_FIRE,
			ShanZhaiView.KEY_STAR,
			ShanZhaiView.KEY_POUND,
			ShanZhaiView.KEY_CMDLEFT,
			ShanZhaiView.KEY_CMDRIGHT,
			ShanZhaiView.KEY_NUM2,
			ShanZhaiView.KEY_NUM4,
			ShanZhaiView.KEY_NUM6,
			ShanZhaiView.KEY_NUM8,
	};
	
	private int keyPoint;
	
	public void draw(Context c, GL10 gl) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	

	public void onJoyStickTouchEvent(MotionEvent event){

		MotionEvent e = event;
		WrapMotionEvent wrapEvent = WrapMotionEvent.wrap(e);
		int action = wrapEvent.getAction();
		
	}
	
	public List mApps;
	
	public String vender = "market://search?q=pub:cottage2";
	/**
	 * Returns true in every case so Android keeps sending this view the move and up events of the
	 * same gesture.
	 */
	public boolean onTouchEvent(MotionEvent event){
		system.checkPointEvent(event);
		if(system.showJoyStick){
			onJoyStickTouchEvent(event);
		}
		
		return true;
	}
	
	
	public void repaint(){

		// If the surface is not available, the frame is skipped and logged. unlockCanvasAndPost
		// must be paired with each successful lock.
		Canvas canvas = mHolder.lockCanvas();
		if(canvas!=null){
			g.canvas = canvas;
			g.setColor(0x00000000);
			// Clearing the whole real screen first blanks the bands left beside the bitmap in
			// non-zoom mode.
			g.fillRect(0, 0, AndroidSystem.SCREEN_WIDTH, AndroidSystem.SCREEN_HEIGHT);

			paint(g);

			mHolder.unlockCanvasAndPost(canvas);
		}else{
			System.out.println(canvas+" canvas paint error!");
		}
	}
	

	
	/**
	 * Each branch makes the same call. With zoom on a 1280x720 screen, the 640x360 buffer is
	 * stretched to fill it. Without zoom, offx is (1280-640)>>1 = 320, and the buffer is drawn 1:1
	 * at x 320..960.
	 */
	public void paint(Graphics g){

		g.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));		
		boolean landSlape = AndroidSystem.landScape;
		g.canvas.translate(system.offx, system.offy);
		if(landSlape){
			if(AndroidSystem.zoom){
				g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen, g.fillPaint);
			}else{
				g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen, g.fillPaint);
			}
		}else if(AndroidSystem.zoom){
			g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen, g.fillPaint);
		}else{

			g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen, g.fillPaint);
		}
		// Undoing the translation leaves the canvas matrix as it was for any later drawing.
		g.canvas.translate(-system.offx, -system.offy);

	}
}
