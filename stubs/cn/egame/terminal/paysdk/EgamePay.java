/*
 * Stand-in for the billing SDK cn.egame.terminal.paysdk, which can't be had here. It holds only
 * what the game calls. Every purchase is answered unpaid at once, through the listener, on the
 * caller's thread. Only a test's own call of setPaid(true) makes it answer paid.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

public final class EgamePay {
   private static boolean paid = false;

   private EgamePay() {
   }

   /**
    * For tests only: no game code calls it.
    */
   public static void setPaid(boolean value) {
      paid = value;
   }

   public static void pay(Activity activity, String alias, EgamePayListener listener) {
      if(paid) {
         listener.paySuccess(alias);
      } else {
         listener.payFailed(alias, -1);
      }
   }
}
