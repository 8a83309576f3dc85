/*
 * Base for screens: paint goes to the subclass's drawScreen, and key events update static input
 * state that every screen shares, namely the pressedKeys list in press order, the keyMask bitmask
 * and GameState.currentKey. In key-capture mode a press only sets GameState.capturedKey.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen implements game.ScreenListener {
   static Vector pressedKeys = new Vector();
   public static boolean anyKeyPressed;
   public static int keyMask = 0;

   @Override
   public final void paint(Graphics graphics) {
      this.drawScreen(graphics);
   }

   public abstract void drawScreen(Graphics graphics);

   @Override
   public void onKeyPressed(int keyCode) {
      int key = GameState.normalizeKey(keyCode);
      anyKeyPressed = true;
      if (GameState.keyCaptureMode) {
         GameState.capturedKey = key;
      } else {
         Integer k = new Integer(key);
         if (!pressedKeys.contains(k)) {
            pressedKeys.addElement(k);
         }

         GameState.currentKey = key;
         keyMask |= keyBit(key);
         GameState.keyHoldTicks = 0;
      }
   }

   /**
    * On release currentKey falls back to the last key still listed. Example: hold 50, then 52, and
    * release 52, and currentKey is 50 again; releasing 50 too empties the list and resetState sets
    * it to 0.
    */
   @Override
   public final void onKeyReleased(int keyCode) {
      int key = GameState.normalizeKey(keyCode);
      keyMask &= ~keyBit(key);
      pressedKeys.removeElement(new Integer(key));
      if (!pressedKeys.isEmpty()) {
         GameState.currentKey = ((Integer)pressedKeys.lastElement()).intValue();
      } else {
         GameState.resetState();
      }

   }

   @Override
   public void onPointerPressed(int x, int y) {
   }

   @Override
   public void onPointerReleased(int x, int y) {
   }

   @Override
   public void onPointerDragged(int x, int y) {
   }

   // Bit of each key code in the key mask; unknown keys share the highest bit.
   private static int keyBit(int key) {
      // Codes 48 to 57 give bits 0 to 9, for example 53 gives 1 << 5 = 32; 42 and 35 give bits 10
      // and 11, and -1 to -7 give bits 12 to 18.
      switch(key) {
      case -7:
         return 131072;
      case -6:
         return 262144;
      case -5:
         return 65536;
      case -4:
         return 32768;
      case -3:
         return 16384;
      case -2:
         return 8192;
      case -1:
         return 4096;
      case 35:
         return 2048;
      case 42:
         return 1024;
      case 48:
         return 1;
      case 49:
         return 2;
      case 50:
         return 4;
      case 51:
         return 8;
      case 52:
         return 16;
      case 53:
         return 32;
      case 54:
         return 64;
      case 55:
         return 128;
      case 56:
         return 256;
      case 57:
         return 512;
      default:
         return 524288;
      }
   }

   /**
    * Each new screen resets the screen size from the view constants.
    */
   public BaseScreen() {
      GameState.screenWidth = GameState.viewWidthConst;
      GameState.screenHeight = GameState.viewHeightConst;
   }
}
