package com.nortator.ttkxct.xc;

/**
 * Holds no attribute ids because the resources declare none.
 */
public final class R$attr {
	}
