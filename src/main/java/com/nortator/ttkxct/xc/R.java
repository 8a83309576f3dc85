package com.nortator.ttkxct.xc;

public final class R {
}
