package app.display;

import game.GameState;
import app.sprite.Animator;

import javax.microedition.lcdui.Graphics;

public final class SpriteItem extends DisplayItem {

    public Animator sprite;

    public int frameIndex;

    public int animIndex;

    public SpriteItem(Animator sprite, int x, int y, int frameIndex, int animIndex) {
        super(x, y);
        this.sprite = sprite;
        this.frameIndex = frameIndex;
        this.animIndex = animIndex;
        sprite.setAction(frameIndex, animIndex);
    }

    @Override
    public final void dispose() {
        sprite.release();
        sprite = null;
    }

    @Override
    public final void paint(Graphics g) {
        // Reapplied on every paint, so changes to the public frameIndex or animIndex take effect
        // on the next frame.
        sprite.setAction(frameIndex, animIndex);
        if (!sprite.isDone()) {
            sprite.draw(g, x + 0, y + 0);
        } else {
            // Once the animation is done, the item frees its sprite, which is then null, and
            // removes itself from the pending events.
            dispose();
            GameState.pendingActions.removeElement(this);
        }
    }
}
