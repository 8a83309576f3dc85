package app.scene;

import game.GameConfig;
import game.GameState;
import game.GameState2;
import game.SimpleGame;
import app.data.MiniGame00Table;
import app.data.MiniGame01Table;
import app.data.MiniGame02Table;
import app.sprite.Animator;
import app.sprite.Box;
import app.storage.RecordStoreWriter;
import app.util.GraphicsUtil;
import app.util.Utils;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Catch-the-ingredients mini game, driven by state. State 0 shows the scrolling instructions, 1
 * plays the intro animation, 2 runs the round, and 3 shows the totals and pays rewards. onEnter
 * loads the sprites and onExit releases them, so onEnter must run before any paint or update.
 */
public final class MiniGameScene implements GameState2 {

    public int state;

    private String[] lines;
    public int selected;
    private Animator sprites;
    private Box[] buttons;
    private Box[] slots;
    private Box[] actionButtons;
    private Box[] counterSprites;
    private Animator board;
    private Box[] platter;
    private int platterX;
    private int animIndex;
    private int spawnMin;
    private int spawnMax;
    private int delayBase;
    private Vector items;
    private CloudLayer overlay;

    private final int platterY;
    private final int platterStep;
    private int direction;
    private boolean moving;
    /**
     * Four slots size every per-slot array. They match the four columns read from the tables and
     * the first four slotValues entries written in collectRewards.
     */
    private final int slotCount;
    /**
     * Per slot: remaining is the units still to drop, capacities is the most one drop may carry,
     * earned is the units caught, and timers counts frames since that slot's last spawn.
     */
    private int[] remaining;
    private int[] capacities;
    private int[] earned;
    private int[] timers;
    
    private final String text = "点击屏幕两边的触碰图标，左右移动来接取掉落的食材。尽力接到更多的食材！";
    private SimpleGame game;

    public MiniGameScene(SimpleGame midlet) {
        platterY = GameState.viewHeightConst - 10;
        platterStep = 8;
        direction = 1;
        moving = true;
        slotCount = 4;
        remaining = new int[slotCount];
        capacities = new int[slotCount];
        earned = new int[slotCount];
        timers = new int[slotCount];
        game = midlet;
    }

    /**
     * Result screen: each slot's caught total, placed at offsets taken from frame 2's boxes.
     */
    private void drawCounters(Graphics g) {
        sprites.frameAt(3).draw(g, GameState.centerX, GameState.centerY);
        sprites.frameAt(2).draw(g, GameState.centerX, GameState.centerY);
        for (int i = 0; i < slotCount; i++) {
            int x = GameState.centerX + counterSprites[i].x;
            int y = GameState.centerY + counterSprites[i].y;
            String amount = "" + earned[i];
            GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, amount, x, y, true, GameState.viewWidthConst, GameState.viewHeightConst);
        }
    }

    /**
     * Runs on every update in state 3 but acts only once hasKind reports input. Earned is then
     * added to slotValues and capped, so 9990 plus 25 stores 9999. Resources are released before
     * switching back to the map.
     */
    private void collectRewards() {
        if (GameState.hasKind()) {
            for (int i = 0; i < slotCount; i++) {
                GameState.dropCounts[i] += earned[i];
                if (GameState.dropCounts[i] >= 9999) {
                    GameState.dropCounts[i] = 9999;
                }
            }
            onExit();
            game.setGameState(game.mapState, true, false, true);
            game.mapState.state = 0;
            if (GameState.musicOn) {
                // Leaving the intro needs the activation.
                game.mapState.nextLevelIfActivated();
            } else {
                game.mapState.restartGame();
            }
        }
        GameState.resetState();
    }

    /**
     * Actions 0 and 1 are used while moving is true, and 2 and 3 while it is false; the even
     * action is for direction 0. updateGame clears moving on frames where a key shifted the
     * platter. platter is re-read because the hit test uses its boxes.
     */
    private void updatePlate() {
        if (moving) {
            if (direction == 0) {
                animIndex = 0;
            } else if (direction == 1) {
                animIndex = 1;
            }
        } else if (direction == 0) {
            animIndex = 2;
        } else if (direction == 1) {
            animIndex = 3;
        }
        board.setActionIndex(animIndex);
        platter = board.currentFrame().getBoxes();
    }

    /**
     * One frame of play, in this order: advance items, apply movement, spawn, resolve catches,
     * then test for the end of the round.
     */
    private void updateGame() {
        boolean allEmpty = false;
        for (int i = 0; i < items.size(); i++) {
            MiniGameButton item = (MiniGameButton) items.elementAt(i);
            if (item.visible) {
                // type is the item's vertical position and row is its fall per frame. Reaching
                // baseY clamps the item there and hides it as missed.
                item.y += item.speed;
                if (item.y >= item.baseY) {
                    item.y = item.baseY;
                    item.visible = false;
                }
            }
        }
        board.setAction(animIndex, -1);
        moving = true;
        if (GameState.isKindThree()) {
            // The platter is kept on screen. On the right, platter[1].width is the limit: with a
            // view 240 wide and a box 60 wide, platterX stops at 180.
            platterX -= platterStep;
            if (platterX <= 0) {
                platterX = 0;
            }
            direction = 1;
            moving = false;
        } else if (GameState.isKindFour()) {
            platterX += platterStep;
            if (platterX + platter[1].width >= GameState.viewWidthConst) {
                platterX = GameState.viewWidthConst - platter[1].width;
            }
            direction = 0;
            moving = false;
        } else if (GameState.isKindSeven()) {
            state = 3;
            GameState.resetState();
        }
        updatePlate();
        for (int i = 0; i < slotCount; i++) {
            // A slot spawns when its timer is a multiple of delayBase plus a random offset. With
            // offset 0 and delayBase 30 it fires at frame 30, and the reset means intervals count
            // from the last spawn.
            timers[i]++;
            if (remaining[i] > 0) {
                int randomOffset = Utils.nextBounded(2);
                if (timers[i] % (randomOffset + delayBase) == 0) {
                    timers[i] = 0;
                    // The drop is capped at what is left, so remaining never goes negative:
                    // remaining 3 with a roll of 5 drops 3 and leaves 0.
                    int dropped = Utils.nextRange(1, capacities[i]);
                    if (dropped <= remaining[i]) {
                        remaining[i] -= dropped;
                    } else {
                        dropped = remaining[i];
                        remaining[i] -= dropped;
                    }
                    int speed = Utils.nextRange(spawnMin, spawnMax);
                    MiniGameButton newItem = new MiniGameButton(i, dropped, speed, slots[4].height);
                    items.addElement(newItem);
                }
            }
        }
        // items that were caught or fell out are released and removed
        for (int i = 0; i < items.size(); i++) {
            MiniGameButton item = (MiniGameButton) items.elementAt(i);
            if (item.visible) {
                // Visible items that miss the platter stay in the list. A caught item adds its
                // value to its slot's earned. Caught items and items already hidden as missed are
                // released and removed.
                if (!Utils.rectsCollide(item.x + item.frames[0].x, item.y + item.frames[0].y, item.frames[0].width, item.frames[0].height, platterX + platter[0].x, platterY + platter[0].y, platter[0].width, platter[0].height)) {
                    continue;
                }
                item.visible = false;
                earned[item.slot] += item.amount;
            }
            if (item.sprite != null) {
                item.sprite.release();
            }
            item.sprite = null;
            items.removeElementAt(i--);
        }
        // The round ends only when every slot has nothing left and the list is empty, so the last
        // falling items still count.
        int slot = 0;
        while (true) {
            if (slot >= slotCount) {
                allEmpty = true;
                break;
            }
            if (remaining[slot] != 0) {
                break;
            }
            slot++;
        }
        if (allEmpty && items.size() == 0) {
            state = 3;
            GameState.resetState();
        }
    }

    @Override
    public final void onExit() {
        if (sprites != null) {
            sprites.release();
        }
        sprites = null;
        buttons = null;
        slots = null;
        actionButtons = null;
        counterSprites = null;
        if (board != null) {
            board.release();
        }
        board = null;
        platter = null;
        if (items != null) {
            items.removeAllElements();
        }
        items = null;
        if (overlay != null) {
            overlay.release();
        }
        overlay = null;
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
        // i is used only by the item loop in case 2.
        int i = 0;
        switch (state) {
            default:
                break;
            case 0:
                sprites.frameAt(3).draw(g, GameState.centerX, GameState.centerY);
                sprites.frameAt(0).draw(g, GameState.centerX, GameState.centerY);
                // scrolls the instructions upward, wrapping back below the box
                if (++GameState.stepTotal >= GameState.getFramesPerSecond()) {
                    // stepTotal stays pinned at the threshold after the first delay, so from then
                    // on the text moves one pixel per paint.
                    GameState.stepTotal = GameState.getFramesPerSecond();
                    GameState.frameCount++;
                    if (GameState.frameCount > lines.length * GameState.lineHeight) {
                        // Resetting to minus the box height puts the first line just below the box
                        // bottom, so the text scrolls back in from below.
                        GameState.frameCount = -buttons[0].height;
                    }
                }
                int txt_x = GameState.centerX + buttons[0].x;
                int txt_y = GameState.centerY + buttons[0].y;
                g.setFont(GameConfig.defaultFont);
                g.setColor(0);
                // Text is clipped to the box. The clip is then restored to the full view so later
                // drawing is not cut.
                g.setClip(txt_x, txt_y, buttons[0].width, buttons[0].height);
                for (int j = 0; j < lines.length; j++) {
                    GraphicsUtil.drawText(g, lines[j], txt_x, txt_y + GameState.lineHeight * j - GameState.frameCount, 0);
                }
                g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
                break;
            case 1:
                sprites.frameAt(3).draw(g, GameState.centerX, GameState.centerY);
                sprites.frameAt(1).draw(g, GameState.centerX, GameState.centerY);
                sprites.draw(g, GameState.centerX, GameState.centerY);
                break;
            case 2:
                sprites.frameAt(3).draw(g, GameState.centerX, GameState.centerY);
                sprites.frameAt(1).draw(g, GameState.centerX, GameState.centerY);
                for (int j = 0; j < earned.length; j++) {
                    int x = GameState.centerX + slots[j].x;
                    int y = GameState.centerY + slots[j].y;
                    String val = "" + earned[j];
                    GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, val, x, y, true, GameState.viewWidthConst, GameState.viewHeightConst);
                }
                // Draw order: slot counts, falling items with their values, platter, overlay, and
                // frame 43 last on top.
                while (i < items.size()) {
                    MiniGameButton item = (MiniGameButton) items.elementAt(i);
                    if (item.visible) {
                        item.sprite.frameAt(item.spriteIndex).draw(g, item.x, item.y);
                        int x = item.x + item.frames[1].x;
                        int y = item.y + item.frames[1].y;
                        
                        String val = "" + item.amount;
                        GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, val, x, y, true, GameState.viewWidthConst, GameState.viewHeightConst);
                    }
                    i++;
                }
                board.draw(g, platterX, platterY);
                overlay.paint(g);
                sprites.frameAt(43).draw(g, GameState.centerX, GameState.centerY);
                break;
            case 3:
                drawCounters(g);
                break;
        }
    }

    @Override
    public final void onEnter() {
        // Loads sprites only once, then resets to the instructions, the scroll counters and the
        // selection. Lines are re-wrapped to the box width on each call.
        state = 0;
        if (sprites == null) {
            sprites = new Animator("/rpg/sprite/MiniGame");
            buttons = sprites.frameAt(0).getBoxes();
            counterSprites = sprites.frameAt(2).getBoxes();
        }
        GameState.frameCount = 0;
        GameState.stepTotal = 0;
        selected = 0;
        lines = Utils.wrapText(GameState.defaultFont, text, buttons[0].width);
        if (board == null) {
            // board is a separate Animator of the same resource, so changing its action leaves
            // sprites untouched.
            board = new Animator("/rpg/sprite/MiniGame");
        }
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        // Touches become key codes through onKeyPressed, so update handles touch and keys alike.
        // In state 0, selected records which button was hit before -6 is sent.
        if (state == 0) {
            if (Utils.isInRect(x, y, GameState.centerX + buttons[1].x, GameState.centerY + buttons[1].y, buttons[1].width, buttons[1].height)) {
                selected = 0;
                game.onKeyPressed(-6);
            } else if (Utils.isInRect(x, y, GameState.centerX + buttons[2].x, GameState.centerY + buttons[2].y, buttons[2].width, buttons[2].height)) {
                selected = 1;
                game.onKeyPressed(-6);
            }
        } else if (state == 2) {
            if (Utils.isInRect(x, y, GameState.centerX + actionButtons[2].x, GameState.centerY + actionButtons[2].y, actionButtons[2].width, actionButtons[2].height)) {
                game.onKeyPressed(-3);
            } else if (Utils.isInRect(x, y, GameState.centerX + actionButtons[3].x, GameState.centerY + actionButtons[3].y, actionButtons[3].width, actionButtons[3].height)) {
                game.onKeyPressed(-4);
            } else if (Utils.isInRect(x, y, GameState.viewWidthConst - 80, GameState.viewHeightConst - 40, 80, 40)) {
                game.onKeyPressed(-7);
            }
        } else if (state == 3 && Utils.isInRect(x, y, 0, 0, GameState.viewWidthConst, GameState.viewHeightConst)) {
            game.onKeyPressed(-6);
        }
    }

    @Override
    public final void update() {
        int index;
        switch (state) {
            default:
                break;
            case 0:
                // Selection 0 starts the intro as a single loop of action 6. Selection 1 returns
                // to the map, using state 4 when checkMissingEssentials is nonzero.
                if (GameState.isKindFiveOrSix()) {
                    switch (selected) {
                        case 0:
                            state = 1;
                            sprites.setActionIndex(6);
                            sprites.setLoops(1);
                            GameState.frameCount = 0;
                            GameState.stepTotal = 0;
                            break;
                        case 1:
                            onExit();
                            game.setGameState(game.mapState, true, false, true);
                            if (game.mapState.checkMissingEssentials() != 0) {
                                game.mapState.state = 4;
                                break;
                            } else {
                                game.mapState.state = 0;
                                if (GameState.musicOn) {
                                    game.mapState.nextLevelIfActivated();
                                    GameState.frameCount = 0;
                                    GameState.stepTotal = 0;
                                    break;
                                } else {
                                    game.mapState.restartGame();
                                    GameState.frameCount = 0;
                                    GameState.stepTotal = 0;
                                    break;
                                }
                            }
                        default:
                            GameState.frameCount = 0;
                            GameState.stepTotal = 0;
                            break;
                    }
                }
                // Runs on every frame of state 0, whether or not input was acted on.
                GameState.resetState();
                break;
            case 1:
                sprites.restart();
                if (sprites.isDone()) {
                    state = 2;
                    slots = sprites.frameAt(1).getBoxes();
                    actionButtons = sprites.frameAt(3).getBoxes();
                    // musicOn takes the last table row; otherwise the map's floorIndex picks the
                    // row. All three tables are read at the same index. delayBase is scaled by
                    // getFramesPerSecond, so delay 3 with 10 gives 30.
                    if (GameState.musicOn) {
                        index = MiniGame00Table.records.length - 1;
                        spawnMin = MiniGame00Table.records[index].difficulty;
                        spawnMax = MiniGame00Table.records[index].rewardTier;
                        remaining[0] = MiniGame00Table.records[index].targetScore;
                        remaining[1] = MiniGame00Table.records[index].bonusScore;
                        remaining[2] = MiniGame00Table.records[index].maxScore;
                        remaining[3] = MiniGame00Table.records[index].timeLimit;
                        capacities[0] = MiniGame01Table.records[index].round;
                        capacities[1] = MiniGame01Table.records[index].speed;
                        capacities[2] = MiniGame01Table.records[index].size;
                        capacities[3] = MiniGame01Table.records[index].lives;
                        delayBase = MiniGame02Table.records[index].difficulty * GameState.getFramesPerSecond();
                    } else {
                        index = game.mapState.map.floorIndex;
                        spawnMin = MiniGame00Table.records[index].difficulty;
                        spawnMax = MiniGame00Table.records[index].rewardTier;
                        remaining[0] = MiniGame00Table.records[index].targetScore;
                        remaining[1] = MiniGame00Table.records[index].bonusScore;
                        remaining[2] = MiniGame00Table.records[index].maxScore;
                        remaining[3] = MiniGame00Table.records[index].timeLimit;
                        capacities[0] = MiniGame01Table.records[index].round;
                        capacities[1] = MiniGame01Table.records[index].speed;
                        capacities[2] = MiniGame01Table.records[index].size;
                        capacities[3] = MiniGame01Table.records[index].lives;
                        delayBase = MiniGame02Table.records[index].difficulty * GameState.getFramesPerSecond();
                    }
                    // Each round starts with zero earned, no items and cleared timers. The platter
                    // starts at centerX.
                    for (int i = 0; i < earned.length; i++) {
                        earned[i] = 0;
                    }
                    items = new Vector();
                    for (int i = 0; i < slotCount; i++) {
                        timers[i] = 0;
                    }
                    overlay = new CloudLayer(GameState.viewWidthConst, GameState.centerY);
                    platterX = GameState.centerX;
                    updatePlate();
                }
                break;
            case 2:
                updateGame();
                break;
            case 3:
                collectRewards();
                break;
        }
    }

    @Override
    public final void onPointerReleased(int x, int y) {
        // Drags only clear input state.
        GameState.resetState();
    }
}
