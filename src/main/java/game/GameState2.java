/*
 * Screens that SimpleGame swaps in, calls onEnter and onExit on, and feeds update, paint and
 * pointer events.
 */
package game;

import app.storage.Persistable;

import javax.microedition.lcdui.Graphics;

public interface GameState2 extends Persistable {
	void onExit();

	void onPointerDragged(int x, int y);

	void paint(Graphics g);

	void onEnter();

	void onPointerPressed(int x, int y);

	void update();

	void onPointerReleased(int x, int y);
}
