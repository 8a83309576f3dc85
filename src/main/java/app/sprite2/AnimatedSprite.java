package app.sprite2;

import app.sprite.Animator;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite animation played on the map at a tile. It plays its action the given number of times
 * and then frees its sprite and draws nothing more.
 */
public class AnimatedSprite extends Drawable {
    public Animator sprite;
    private int action;
    private int loops;
    private boolean released;

    public AnimatedSprite(String name, int action, int loops) {
        this.sprite = new Animator("/rpg/sprite/" + name);
        this.action = action;
        this.loops = loops;
    }

    /**
     * Each call advances the animation by one frame step, as SpriteItem does.
     */
    @Override
    public void draw(Graphics g, int x, int y) {
        if (this.released) {
            return;
        }
        this.sprite.setAction(this.action, this.loops);
        if (!this.sprite.isDone()) {
            if (isVisible()) {
                this.sprite.draw(g, x + getScreenX(), y + getScreenY());
            }
        } else {
            // The Animator stays referenced, so a script waiting on isDone() still sees it done.
            this.sprite.release();
            this.released = true;
        }
    }
}
