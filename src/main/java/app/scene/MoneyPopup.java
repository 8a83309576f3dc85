/*
 * Floats a signed amount upward near the top of the screen and, when it finishes, adds it to
 * GameState gold or popularity. The constructor picks gold or blue digits and a left or right
 * position, and each draw paints the text and moves it up one pixel. The amount is applied once,
 * on the draw that ends the animation, so a popup that is not drawn to the end never changes the
 * totals.
 */
package app.scene;

import game.GameState;
import app.util.GraphicsUtil;

import javax.microedition.lcdui.Graphics;

public final class MoneyPopup {
	private final int riseDistance = 10;
	private final int lifetime = 20;
	private boolean isCash;
	private int amount;
	private int posY;
	private int posX;
	private boolean visible;

	public MoneyPopup(boolean isCash, int amount) {
		this.isCash = isCash;
		this.amount = amount;
		this.posY = 20;

		if (isCash) {
			this.posX = 50;
		} else {
			this.posX = GameState.viewWidthConst - 40;
		}

		// A zero amount starts hidden, so draw skips it and nothing is ever added.
		if (amount != 0) {
			this.visible = true;
		} else {
			this.visible = false;
		}
	}

	public final void draw(Graphics g) {
		if (this.visible) {
			String str = "";
			// Negative numbers already carry a minus sign when turned into a string, so only
			// positive ones get a plus prefix; 25 becomes +25.
			if (this.amount > 0) {
				str = "+" + this.amount;
			} else if (this.amount < 0) {
				str = "" + this.amount;
			}

			if (this.isCash) {
				GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, str, this.posX, this.posY + 10, true, GameState.viewWidthConst, GameState.viewHeightConst);
			} else {
				GraphicsUtil.drawDigitString(g, GameState.blueDigitsImage, 13, str, this.posX, this.posY + 10, true, GameState.viewWidthConst, GameState.viewHeightConst);
			}

			// Starting from posY 20, the 20th draw brings posY to 0. visible then turns false,
			// which keeps the amount from being applied twice.
			--this.posY;
			// once the popup has risen to the top, the amount is applied
			if (this.posY <= 0) {
				this.posY = 0;
				this.visible = false;
				if (this.isCash) {
					GameState.gold += this.amount;
					if (GameState.gold >= 99999999) {
						GameState.gold = 99999999;
					}

					// Income and spending are kept as positive totals, so an amount of -150 lowers
					// gold by 150 and raises daySpending by 150.
					if (this.amount > 0) {
						GameState.dayIncome += this.amount;
					} else if (this.amount < 0) {
						GameState.daySpending += -this.amount;
					}
				} else {
					GameState.popularity += this.amount;
					if (this.amount > 0) {
						// The cap is 9999 while debugDraw is set, otherwise popularityGoal; the floor of
						// 0 applies only to negative amounts.
						if (GameState.debugDraw != false) {
							if (GameState.popularity >= 9999) {
								GameState.popularity = 9999;
							}
						} else if (GameState.popularity >= GameState.popularityGoal) {
							GameState.popularity = GameState.popularityGoal;
						}
					} else if (GameState.popularity <= 0) {
						GameState.popularity = 0;
					}
				}
			}

		}
	}

	public final boolean isVisible() {
		return this.visible;
	}
}
