/*
 * Holds the state of one mini game button: its sheet frame, chosen from slot, its position, its
 * amount and its speed, with x picked at random at construction.
 */
package app.scene;

import game.GameState;

import app.sprite.Animator;
import app.sprite.Box;
import app.util.Utils;

public final class MiniGameButton
{
    public final int baseY = GameState.viewHeightConst - 10;
    public Box[] frames;
    public int y;
    public int speed;
    public int amount;
    public int slot;
    public int spriteIndex;
    public int x;
    public boolean visible = true;
    public Animator sprite;
    public MiniGameButton(int slot, int amount, int speed, int y)
    {
        this.slot = slot;
        // The frame is offset from slot by 8, so slot 2 uses frame 10.
        spriteIndex = slot + 8;
        // Field initializers run before the constructor body, so sprite is still null here and
        // each button loads its own Animator.
        if (sprite == null)
        {
            sprite = new Animator("/rpg/sprite/MiniGame");
            frames = sprite.frameAt(spriteIndex).getBoxes();
        }
        // The random x is bounded by the view width minus the width of box 0 of the chosen frame.
        x = Utils.nextBounded(GameState.viewWidthConst - frames[0].width);
        this.y = y;
        this.amount = amount;
        this.speed = speed;
    }
}
