package com.nortator.ttkxct.xc;

/**
 * Raw resource id, read as a stream through openRawResource.
 */
public final class R$raw {
		public static final int opening_sound = 0x7f040000;
	}
