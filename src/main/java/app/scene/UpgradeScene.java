package app.scene;

import game.GameState;
import game.GameState2;
import game.SimpleGame;
import app.data.RestaurantLevelTable;
import app.sprite.Animator;
import app.sprite.Box;
import app.storage.RecordStoreWriter;
import app.util.GraphicsUtil;
import app.util.Utils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Browses RestaurantLevelTable rows. Level restarts at the map's floorIndex each time onEnter
 * runs.
 */
public final class UpgradeScene implements GameState2 {

    public int state;

    private Animator sprites;
    private Box[] buttons;
    private Animator decreaseAnim;
    /**
     * Separate Animators of the same resource, so each arrow keeps its own playback.
     */
    private Animator increaseAnim;

    private int level;
    private boolean decreasing = false;
    private boolean increasing = false;
    private SimpleGame game;

    public UpgradeScene(SimpleGame midlet) {
        game = midlet;
    }

    @Override
    public final void onExit() {
        if (sprites != null) {
            sprites.release();
        }
        sprites = null;
        if (decreaseAnim != null) {
            decreaseAnim.release();
        }
        decreaseAnim = null;
        if (increaseAnim != null) {
            increaseAnim.release();
        }
        increaseAnim = null;
        buttons = null;
    }

    @Override
    public final void onPointerDragged(int x, int y) {
    }

    @Override
    public final void write(RecordStoreWriter writer) {
    }

    @Override
    public final void read(DataInputStream reader) {
    }

    @Override
    public final void paint(Graphics g) {
        game.mapState.paint(g);
        switch (state) {
            default:
                break;
            case 0: {
                sprites.frameAt(0).draw(g, GameState.centerX, GameState.centerY);
                int x = GameState.centerX + buttons[0].x;
                int y = GameState.centerY + buttons[0].y;
                // Per-level art sits at frames level+12 and level+1, so the sprite needs frames
                // for every table row.
                sprites.frameAt(level + 12).draw(g, x, y);
                x = GameState.centerX + buttons[1].x;
                y = GameState.centerY + buttons[1].y;
                
                String val = "" + RestaurantLevelTable.records[level].goldGoal;
                GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, val, x, y, true, GameState.viewWidthConst, GameState.viewHeightConst);
                
                x = GameState.centerX + buttons[2].x;
                y = GameState.centerY + buttons[2].y;
                
                val = "" + RestaurantLevelTable.records[level].popularityGoal;
                GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, val, x, y, true, GameState.viewWidthConst, GameState.viewHeightConst);


                x = GameState.centerX + buttons[3].x;
                y = GameState.centerY + buttons[3].y;
                sprites.frameAt(level + 1).draw(g, x + (buttons[3].width >> 1), y + buttons[3].height);
                // levels above the current one are shown as locked
                if (level > game.mapState.map.floorIndex) {
                    x = GameState.centerX + buttons[6].x;
                    y = GameState.centerY + buttons[6].y;
                    sprites.frameAt(7).draw(g, x, y);
                }
                x = GameState.centerX + buttons[4].x;
                y = GameState.centerY + buttons[4].y;
                if (decreasing) {
                    decreaseAnim.draw(g, x, y);
                } else if (!decreasing && level + 1 > 1) {
                    decreaseAnim.frameAt(11).draw(g, x, y);
                }
                x = GameState.centerX + buttons[5].x;
                y = GameState.centerY + buttons[5].y;
                if (increasing) {
                    increaseAnim.draw(g, x, y);
                    break;
                } else if (!increasing && level + 1 < RestaurantLevelTable.records.length) {
                    increaseAnim.frameAt(9).draw(g, x, y);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void onEnter() {
        state = 0;
        if (sprites == null) {
            sprites = new Animator("/rpg/sprite/UpgradeBuilding");
            buttons = sprites.frameAt(0).getBoxes();
            decreaseAnim = new Animator("/rpg/sprite/UpgradeBuilding");
            increaseAnim = new Animator("/rpg/sprite/UpgradeBuilding");
        }
        // Always starts from the map's current level.
        level = game.mapState.map.floorIndex;
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        if (state == 0) {
            if (Utils.isInRect(x, y, GameState.centerX + buttons[7].x, GameState.centerY + buttons[7].y, buttons[7].width, buttons[7].height)) {
                game.onKeyPressed(-7);
            } else if (Utils.isInRect(x, y, GameState.centerX + buttons[8].x, GameState.centerY + buttons[8].y, buttons[8].width, buttons[8].height)) {
                game.onKeyPressed(-3);
            } else if (Utils.isInRect(x, y, GameState.centerX + buttons[9].x, GameState.centerY + buttons[9].y, buttons[9].width, buttons[9].height)) {
                game.onKeyPressed(-4);
            }
        }
    }

    /**
     * A press starts a one-loop arrow animation. Level changes only in the later update where that
     * animation reports done.
     */
    @Override
    public final void update() {
        switch (state) {
            default:
                break;
            case 0:
                if (decreasing) {
                    decreaseAnim.restart();
                    if (decreaseAnim.isDone()) {
                        decreasing = false;
                        level--;
                    }
                }
                if (increasing) {
                    increaseAnim.restart();
                    if (increaseAnim.isDone()) {
                        increasing = false;
                        level++;
                    }
                }
                if (GameState.isKindThree()) {
                    // The bounds keep level within 0 to length-1 of the table.
                    if (level > 0) {
                        decreasing = true;
                        decreaseAnim.setActionIndex(0);
                        decreaseAnim.setLoops(1);
                    }
                    break;
                } else if (GameState.isKindFour()) {
                    if (level < RestaurantLevelTable.records.length - 1) {
                        increasing = true;
                        increaseAnim.setActionIndex(1);
                        increaseAnim.setLoops(1);
                    }
                    break;
                } else if (GameState.isKindSeven() || GameState.isKindFortyTwo()) {
                    game.setGameState(game.mapState, true, false, false);
                    break;
                } else {
                    break;
                }
        }
        GameState.resetState();
    }

    @Override
    public final void onPointerReleased(int x, int y) {
        GameState.resetState();
    }
}
