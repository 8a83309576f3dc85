package game;

import app.storage.Persistable;

import javax.microedition.lcdui.Graphics;

/**
 * Screen driven by SimpleGame, which forwards paint, update and pointer calls to it.
 */
public interface GameState2 extends Persistable {
	void onEnter();

	void onPointerPressed(int x, int y);

	void paint(Graphics g);

	void onExit();

	void onPointerReleased(int x, int y);

	void update();

	void onPointerDragged(int x, int y);
}
