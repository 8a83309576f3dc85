package app.ui;

import app.script.ScriptUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler GameScreen posts its payment messages to, on the main thread. payMessageWhat starts
 * the purchase. payDoneWhat shows its result, then onPaySucceeded or onPayFailed ends the wait.
 */
final class AlertHandler extends Handler {
   private final GameScreen screen;

   AlertHandler(GameScreen screen) {
      super(Looper.getMainLooper());
      this.screen = screen;
   }

   @Override
   public final void handleMessage(Message message) {
      if(message.what == this.screen.payMessageWhat) {
         GameScreen.startPay(this.screen);
      } else if(message.what == this.screen.payDoneWhat) {
         String text = (String)message.obj;
         ScriptUtils.addMessage(text, true);
         // The game loop holds the game while it runs and paints a frame (MyGameCanvas.run).
         synchronized(this.screen.game) {
            if(PayResultListener.PAID.equals(text)) {
               this.screen.onPaySucceeded();
            } else {
               this.screen.onPayFailed();
            }
         }
      }
   }
}
