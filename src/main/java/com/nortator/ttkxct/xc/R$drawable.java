package com.nortator.ttkxct.xc;

/**
 * Drawable ids in the 0x7f02 block must match the packaged resource table.
 */
public final class R$drawable {
		public static final int egame_blue_button_normal = 0x7f020000;
		public static final int egame_blue_button_press = 0x7f020001;
		public static final int egame_close_button_normal = 0x7f020002;
		public static final int egame_close_button_press = 0x7f020003;
		public static final int egame_fee_btn_close_selector = 0x7f020004;
		public static final int egame_fee_btn_selector = 0x7f020005;
		public static final int egame_icon_arrow = 0x7f020006;
		public static final int egame_logo_icon = 0x7f020007;
		public static final int ic_launcher = 0x7f020008;
		public static final int icon = 0x7f020009;
		public static final int pop_up_box_bg = 0x7f02000a;
	}
