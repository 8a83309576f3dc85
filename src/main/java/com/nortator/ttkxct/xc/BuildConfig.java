package com.nortator.ttkxct.xc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
