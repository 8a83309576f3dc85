/*
 * MIDlet entry point that builds the canvas and a SimpleGame, links them both ways, starts the
 * canvas's frame thread and makes the canvas current. The single instance is kept in a static
 * field so getDisplay and quitApp can reach it; quitApp clears that field.
 */
package cat.platform.j2me;

import game.CanvasHost;
import game.DebugConfig;
import game.ScreenListener;
import game.SimpleGame;
import app.util.Logger;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MainLet
    extends MIDlet
{
    public static MainLet instance;
    public CanvasHost platform;
	public   MyGameCanvas canvas;
	public   ScreenListener engine;
	public   Display display;

	public MainLet() {
		super();
		try {
			instance = this;
			canvas = new MyGameCanvas();
			this.platform = canvas;
			engine = new SimpleGame();
			canvas.setEngine(engine);
			engine.setHost(canvas);
			// The frame loop starts before the display is fetched and the canvas is made current.
			new Thread(canvas).start();
			display = Display.getDisplay(this);
			display.setCurrent(canvas);
		} catch (Exception e) {
			Logger.logException(e);
		}
		// Runs even when setup above threw, since it sits outside the try.
		DebugConfig.loadDebugConfig();
	}

	public static Display getDisplay() {
		return instance.display;
	}

	@Override
	protected final void destroyApp(boolean unconditional) {

	}

	public static void quitApp() {
		instance.notifyDestroyed();
		instance = null;
	}

	@Override
	protected final void pauseApp() {
		// Pausing goes through the canvas, which sets its pause flag and resets the keys.
		this.canvas.hideNotify();
		this.canvas.hideNotify();
	}

	@Override
	protected final void startApp() {

	}

}
