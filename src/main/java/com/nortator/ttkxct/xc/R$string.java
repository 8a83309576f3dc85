package com.nortator.ttkxct.xc;

/**
 * String ids in the 0x7f05 block, read through getString.
 */
public final class R$string {
		public static final int app_name = 0x7f050000;
		public static final int midlet = 0x7f050001;
		public static final int tempRoot = 0x7f050002;
	}
