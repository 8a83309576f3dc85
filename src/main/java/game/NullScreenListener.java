/*
 * Gives every callback it overrides an empty body, so it draws nothing, ignores pointer input and
 * updates, and does no work on enter or exit.
 */
package game;

import app.storage.RecordStoreWriter;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class NullScreenListener implements GameState2 {
   @Override
   public final void paint(Graphics graphics) {
   }

   @Override
   public final void onPointerPressed(int x, int y) {
   }

   @Override
   public final void write(RecordStoreWriter writer) {
   }

   /**
    * read consumes no bytes, so the stream position is unchanged for whatever reads next.
    */
   @Override
   public final void read(DataInputStream stream) {
   }

   @Override
   public final void onPointerReleased(int x, int y) {
   }

   @Override
   public final void onPointerDragged(int x, int y) {
   }

   @Override
   public final void update() {
   }

   @Override
   public final void onExit() {
   }

   @Override
   public final void onEnter() {
   }
}
