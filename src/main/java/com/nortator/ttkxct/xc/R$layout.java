package com.nortator.ttkxct.xc;

/**
 * Layout ids in the 0x7f03 block, passed to setContentView or an inflater.
 */
public final class R$layout {
		public static final int egame_fee_one_confirm_layout = 0x7f030000;
		public static final int egame_fee_two_confirm_layout = 0x7f030001;
		public static final int main = 0x7f030002;
	}
