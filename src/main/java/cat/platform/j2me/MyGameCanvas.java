package cat.platform.j2me;

import game.CanvasHost;
import game.GameConfig;
import game.GameState;
import game.ScreenListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MyGameCanvas extends Canvas implements CanvasHost, Runnable {
	public static boolean exitApp;
	public static boolean pause;
	public ScreenListener engine;
	public static long tfps, cfps, cycles = 0;

	public MyGameCanvas(ScreenListener screen) {

		setFullScreenMode(true);
		setEngine(screen);
	}

	public MyGameCanvas() {
		setFullScreenMode(true);
	}

	@Override
	public void run() {
		// Subtracting 1 ms keeps both elapsed times at 1 or more, so the fps divisions never
		// divide by zero.
		long initialTime = System.currentTimeMillis() - 1;
		while (!exitApp) {
			// Adds 1000 per frame, so tfps = frames*1000/elapsed ms is the average fps.
			cycles += 1000;

			long ltime = System.currentTimeMillis() - 1;
			// GameScreen's handler applies purchase results, and touches are handed on, on the main
			// thread under the same lock, so neither lands in the middle of a frame.
			synchronized (engine) {
				engine.update();

				repaint();
				serviceRepaints();
			}

			long dtime = System.currentTimeMillis() - ltime;
			
			// frameMillis serves as the target frame time in ms; a 20 ms frame against 50
			// sleeps 30.
			if (dtime < GameConfig.frameMillis) {
				try {
					Thread.sleep(GameConfig.frameMillis - dtime);
				} catch (InterruptedException e) {
				}
			} else {
				Thread.yield();
			}
			tfps = cycles / (System.currentTimeMillis() - initialTime);
			cfps = 1000 / (System.currentTimeMillis() - ltime);
		}
		// The loop ends only after exit() sets the static flag.
		MainLet.quitApp();
	}

	@Override
	public void exit() {
		exitApp = true;
	}

	public void setEngine(ScreenListener screen) {
		engine = screen;
	}

	@Override
	protected void showNotify() {
		super.showNotify();
	}

	@Override
	protected void hideNotify() {
		super.hideNotify();
		// While paused, paint shows only the resume prompt.
		engine.onPause();
		pause = true;
		GameState.resetState();
	}
	@Override
	protected void keyPressed(int key) {
		// While paused, the first key press resumes via onResume and is not passed on; a key release
		// only clears the flag.
		if(pause){
			engine.onResume();
			pause = false;
		}
		else
			engine.onKeyPressed(key);
	}

	@Override
	protected void keyReleased(int key) {
		if(pause){
			pause = false;
		}
		else
			engine.onKeyReleased(key);

	}

	// Touches arrive on Android's main thread: each is handed on under the lock that a frame
	// holds in run, so no frame falls inside a touch's hand-on.
	@Override
	protected void pointerDragged(int x, int y) {
		synchronized (engine) {
			engine.onPointerDragged(x, y);
		}
	}

	@Override
	protected void pointerPressed(int x, int y) {
		synchronized (engine) {
			if(pause){
				// The resuming tap is dropped, as a resuming key press is.
				engine.onResume();
				pause = false;
			}
			else
				engine.onPointerPressed(x, y);
		}
	}

	@Override
	protected void pointerReleased(int x, int y) {
		synchronized (engine) {
			engine.onPointerReleased(x, y);
		}
	}

	@Override
	public void paint(Graphics g) {
		if (pause) {
			g.setColor(0);
			g.fillRect(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
			g.setColor(0xffffff);
			g.drawString("点击屏幕键继续", GameState.viewWidthConst / 2, GameState.viewHeightConst / 2, Graphics.BASELINE|Graphics.HCENTER);
		} else{
			engine.paint(g);
		}
	}
}
