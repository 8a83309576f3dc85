/*
 * Shows one Animator action at a fixed position. The action is set in the constructor and again on
 * each paint. Frames are drawn until the animator reports done, and then the item releases its
 * sprite and removes itself from GameState.pendingActions.
 */
package app.display;

import game.GameState;
import app.sprite.Animator;

import javax.microedition.lcdui.Graphics;

public final class SpriteItem extends DisplayItem {

    public Animator sprite;

    public int actionIndex;

    public int loops;

    public SpriteItem(Animator sprite, int x, int y, int actionIndex, int loops) {
        super(x, y);
        this.sprite = sprite;
        this.actionIndex = actionIndex;
        this.loops = loops;
        sprite.setAction(actionIndex, loops);
    }

    @Override
    public final void dispose() {
        sprite.release();
        sprite = null;
    }

    @Override
    public final void paint(Graphics g) {
        // Reapplied on every paint, so changes to the public actionIndex or loops take effect
        // on the next frame.
        sprite.setAction(actionIndex, loops);
        if (!sprite.isDone()) {
            sprite.draw(g, x, y);
        } else {
            // dispose sets sprite to null, so this item must not be painted again after this
            // branch.
            dispose();
            GameState.pendingActions.removeElement(this);
        }
    }
}
