/*
 * Stand-in for the billing SDK cn.egame.terminal.paysdk, which can't be had here: the listener
 * that EgamePay.pay answers through.
 */
package cn.egame.terminal.paysdk;

public interface EgamePayListener {
   void paySuccess(String alias);

   void payFailed(String alias, int errorInt);
}
