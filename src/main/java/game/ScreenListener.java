/*
 * Callbacks a screen implements: pause and resume, painting, key and pointer events, update, and
 * setHost to receive its CanvasHost.
 */
package game;

import javax.microedition.lcdui.Graphics;

public interface ScreenListener {
   void onPause();

   void onResume();

   void paint(Graphics graphics);

   void onKeyPressed(int keyCode);

   void onKeyReleased(int keyCode);

   void onPointerPressed(int x, int y);

   void onPointerDragged(int x, int y);

   void onPointerReleased(int x, int y);

   void update();

   void setHost(CanvasHost host);
}
