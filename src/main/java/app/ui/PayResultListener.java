package app.ui;

import cn.egame.terminal.paysdk.EgamePayListener;

/**
 * Hands each billing result to AlertHandler through GameScreen.sendPayResult. Only the text PAID
 * counts as paid.
 */
final class PayResultListener implements EgamePayListener {
   static final String PAID = "支付成功";
   private final GameScreen screen;

   PayResultListener(GameScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void paySuccess(String alias) {
      GameScreen.sendPayResult(this.screen, PAID);
   }

   @Override
   public final void payFailed(String alias, int errorInt) {
      GameScreen.sendPayResult(this.screen, "支付失败");
   }
}
