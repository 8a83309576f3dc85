package com.nortator.ttkxct.xc;

/**
 * View ids share the 0x7f06 block but are not numbered in field order, e.g. title is 0x7f060000
 * and close 0x7f06000d.
 */
public final class R$id {
		/**
		 * Each id must stay unique, because lookups go by number alone.
		 */
		public static final int close = 0x7f06000d;
		public static final int footer = 0x7f06000c;
		public static final int line = 0x7f06000b;
		public static final int one_btn = 0x7f06000e;
		public static final int one_btn1 = 0x7f060006;
		public static final int one_btn2 = 0x7f060007;
		public static final int one_layout = 0x7f060001;
		public static final int one_text1 = 0x7f060002;
		public static final int one_text2 = 0x7f060003;
		public static final int one_text3 = 0x7f060004;
		public static final int one_text4 = 0x7f060005;
		public static final int three_btn = 0x7f060015;
		public static final int three_layout = 0x7f060013;
		public static final int three_text = 0x7f060014;
		public static final int title = 0x7f060000;
		public static final int two_btn = 0x7f06000a;
		public static final int two_btn1 = 0x7f060011;
		public static final int two_btn2 = 0x7f060012;
		public static final int two_layout = 0x7f060008;
		public static final int two_text = 0x7f060009;
		public static final int two_text1 = 0x7f06000f;
		public static final int two_text2 = 0x7f060010;
	}
