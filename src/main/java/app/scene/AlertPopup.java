/*
 * Shows one short alert chosen from a fixed table by category and index, optionally joined with
 * caller text. Each draw paints it at baseY plus the frames left and then counts down, so the text
 * moves up one pixel per frame for 20 frames and then hides itself. isVisible tells the owner when
 * the popup can be dropped.
 */
package app.scene;

import game.GameState;
import app.util.GraphicsUtil;

import javax.microedition.lcdui.Graphics;

public final class AlertPopup {
	private final String[][] messages;
	private int index;
	private int category;
	private String text;
	private int baseY;
	private final int slotHeight;
	private final int slideStep;
	private int framesLeft;
	private boolean visible;

	public AlertPopup(int category, int index, String prefix) {
		this.slideStep = 5;
		this.baseY = GameState.viewHeightConst - 65;
		this.slotHeight = 20;
		this.messages = new String[][] {{"缺少服务员", "缺少厨师", "缺少收银员", "缺少接待员", "缺少厨房", "缺少收银台", "缺少餐椅", "需要停业整理"}, {"顾客点了", "没有", "升级完成", "缺少2人餐椅", "缺少4人餐椅", "缺少6人餐椅", "开始营业", "暂停整理"}, {"蔬菜食材不足", "肉类食材不足", "海鲜食材不足", "杂类食材不足", "厨师太慢", "收银员太慢", "服务员太少"}, {"购买一张6人桌", "雇佣一名服务员"}};
		this.category = category;
		this.index = index;
		this.framesLeft = 20;
		this.visible = true;
		// In category 1, entries 0 and 1 put the caller text after the table entry and entry 2
		// puts it before; every other entry ignores prefix. An index outside the table throws
		// ArrayIndexOutOfBoundsException here.
		if (this.category == 1 && (this.index == 0 || this.index == 1)) {
			this.text = this.messages[this.category][this.index] + prefix;
		} else if (this.category == 1 && this.index == 2) {
			this.text = prefix + this.messages[this.category][this.index];
		} else {
			this.text = this.messages[this.category][this.index];
		}

	}

	public final void draw(Graphics g) {
		if (this.visible) {
			g.setFont(GameState.defaultFont);
			GraphicsUtil.drawOutlinedText(g, this.text, 5, this.baseY + this.framesLeft, 36, 16711680);
			--this.framesLeft;
			// Draws run from baseY + 20 down to baseY + 1. After the 20th draw the popup stays
			// hidden, and later draw calls do nothing.
			if (this.framesLeft <= 0) {
				this.framesLeft = 0;
				this.visible = false;
				this.text = null;
			}

		}
	}

	public final boolean isVisible() {
		return this.visible;
	}
}
