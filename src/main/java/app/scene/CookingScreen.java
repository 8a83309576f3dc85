/*
 * Shows the kitchen dish page over the map: a detail panel for one dish out of a page of ten, plus
 * confirm and not-enough-gold dialogs. onEnter fills dishes from the map's actors, loads the two
 * sprite sets and reads their hit boxes, and onExit frees all of them again. Taps are hit-tested
 * against boxes taken from background frames, and most are forwarded to host.onKeyPressed as key
 * codes. update reads the key state each tick, moves between the idle, confirm and no-money
 * states, and spends gold. paint draws the map, then the detail panel, then whichever dialog state
 * and subState call for.
 */
package app.scene;

import game.GameState;
import game.GameState2;
import game.SimpleGame;
import app.script.ScriptUtils;
import app.sprite.Animator;
import app.sprite.Box;
import app.storage.RecordStoreWriter;
import app.util.GraphicsUtil;
import app.util.Utils;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 厨房菜品页面，属于UI类
 */
public final class CookingScreen implements GameState2 {
    /**
     * Values of state: the detail panel alone, the panel with a confirm dialog chosen by subState,
     * or the not-enough-gold prompt. paint, update and onPointerPressed switch on these, partly as
     * the bare numbers 0, 1 and 2.
     */
    private static final int SCREEN_IDLE = 0;
    private static final int SCREEN_CONFIRM = 1;
    private static final int SCREEN_NO_MONEY = 2;

    /**
     * Values of subState, read only while state is SCREEN_CONFIRM. They choose the dialog text and
     * the confirm action: learn a level-0 dish, start a timed upgrade, pay the max-out price, or
     * just show the maxed-out notice.
     */
    private static final int CONFIRM_TECH_UNLOCK = 0;
    private static final int CONFIRM_UPGRADE = 1;
    private static final int CONFIRM_INSTANT_MAX = 2;
    private static final int CONFIRM_MAXED_OUT = 3;

    /**
     * Frame indices into the background animator. onEnter also reads the dialog frames 4 and 5 to
     * get the costFrames and maxFrames hit boxes.
     */
    private static final int FRAME_CONFIRM_DIALOG = 4;
    private static final int FRAME_MAX_DIALOG = 5;
    private static final int FRAME_CURRENT_GAIN = 7;
    private static final int FRAME_LEFT_SLOT_ICON = 13;
    private static final int FRAME_RIGHT_SLOT_ICON = 14;
    private static final int FRAME_LEFT_SLOT_TEXT = 15;
    private static final int FRAME_RIGHT_SLOT_TEXT = 16;
    private static final int FRAME_ACTION_BTN = 17;

    /**
     * One of the CONFIRM_ values, set by update just before it switches state to SCREEN_CONFIRM.
     * onEnter resets it to CONFIRM_TECH_UNLOCK.
     */
    public int subState;
    /**
     * Also used as the background frame index drawn behind the detail panel. Page p covers map
     * actors p*10 through p*10+9, and taps can only set it to 0 through 3.
     */
    public int page;
    /**
     * The Upgrade objects of the current page, cast from the map's actors. reloadPage rebuilds it
     * in place, and it is null after onExit.
     */
    private Vector dishes;
    // 0: 普通升级, 1: 瞬间满级
    public int upgradeMode;
    public int state;
    /**
     * Index into dishes. update clamps it to 0..dishes.size()-1, and selectDish must run after
     * every change so that current follows it.
     */
    public int selected;
    private Animator background;
    /**
     * Boxes of background frame 0, offset from the screen centre. Indices 0 to 3 are page tabs, 4
     * and 18 to 21 are buttons, 5 to 7 and 13 to 17 place parts of the panel, and 8 to 12 place
     * the level stars.
     */
    private Box[] frames;
    private Animator dishSprites;
    /**
     * Boxes of the confirm dialog frame: 1 is the text area and 2 and 3 are the two answer
     * buttons. The no-money prompt reuses all three.
     */
    private Box[] costFrames;
    /**
     * Boxes of the maxed-out dialog frame: 0 is the text area and 1 is its only button.
     */
    private Box[] maxFrames;
    private final int rowCount = 4;
    /**
     * Always the same object as dishes.elementAt(selected). The dialogs and the gold checks in
     * update act on it.
     */
    private Upgrade current;
    /**
     * Dishes per page. reloadPage reads that many actors, so the map must hold at least (page + 1)
     * * 10 of them.
     */
    private final int pageSize = 10;
    private SimpleGame host;

    public CookingScreen(SimpleGame game) { this.host = game; }

    /**
     * Draws the panel for the selected dish: page background, name, icon, previous gain, up to two
     * slot values, action button and level stars. Each position is a frames box offset from the
     * screen centre. A level-0 dish gets frame 40 drawn over its icon.
     */
    private void drawDetail(Graphics g) {
        background.frameAt(page).draw(g, GameState.centerX, GameState.centerY);
        Upgrade u = (Upgrade) dishes.elementAt(selected);
        int cx = GameState.centerX;
        int cy = GameState.centerY;
        g.setFont(GameState.defaultFont);
        int fx = cx + frames[6].x;
        int fy = cy + frames[6].y;
        GraphicsUtil.drawBlackText(g, u.getName(), fx, fy, 0);
        cx = GameState.centerX;
        cy = GameState.centerY;
        fx = cx + frames[5].x;
        fy = cy + frames[5].y;
        if (u.getLevel() == 0) {
            dishSprites.frameAt(u.getIndex()).draw(g, fx, fy);
            dishSprites.frameAt(40).draw(g, fx, fy);
        }
        else if (u.getLevel() > 0)
            dishSprites.frameAt(u.getIndex()).draw(g, fx, fy);
        cx = GameState.centerX;
        cy = GameState.centerY;
        fx = cx + frames[FRAME_CURRENT_GAIN].x;
        fy = cy + frames[FRAME_CURRENT_GAIN].y;
        String s = "" + u.getPreviousGain();
        // The gain figure shows only once the dish has been learned (level above 0).
        if (current.getLevel() > 0)
            GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, s, fx, fy, true, GameState.viewWidthConst, GameState.viewHeightConst);
        // The two loops share i. The first draws the first nonzero slot in the left spot and stops
        // just past it, and the second resumes there and puts the next nonzero slot on the right.
        // With values {0, 3, 0, 5}, the left shows 3 and the right shows 5, and any later slots
        // are not drawn.
        int[] indices = u.getSlotIndices();
        int[] values = u.getSlotValues();
        int i = 0;
        while (i < indices.length) {
            if (values[i] == 0)
                i++;
            else {
                cx = GameState.centerX;
                cy = GameState.centerY;
                fx = cx + frames[FRAME_LEFT_SLOT_ICON].x;
                fy = cy + frames[FRAME_LEFT_SLOT_ICON].y;
                // Slot icons are background frames offset by 9 from the slot index, so slot index
                // 2 draws frame 11.
                background.frameAt(indices[i] + 9).draw(g, fx, fy);
                cx = GameState.centerX;
                cy = GameState.centerY;
                fx = cx + frames[FRAME_LEFT_SLOT_TEXT].x;
                fy = cy + frames[FRAME_LEFT_SLOT_TEXT].y;
                s = "" + values[i];
                GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, s, fx, fy, true, GameState.viewWidthConst, GameState.viewHeightConst);
                i++;
                break;
            }
        }
        while (i < indices.length) {
            if (values[i] == 0)
                i++;
            else {
                cx = GameState.centerX;
                cy = GameState.centerY;
                fx = cx + frames[FRAME_RIGHT_SLOT_ICON].x;
                fy = cy + frames[FRAME_RIGHT_SLOT_ICON].y;
                background.frameAt(indices[i] + 9).draw(g, fx, fy);
                cx = GameState.centerX;
                cy = GameState.centerY;
                fx = cx + frames[FRAME_RIGHT_SLOT_TEXT].x;
                fy = cy + frames[FRAME_RIGHT_SLOT_TEXT].y;
                s = "" + values[i];
                GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, s, fx, fy, true, GameState.viewWidthConst, GameState.viewHeightConst);
                break;
            }
        }
        cx = GameState.centerX;
        cy = GameState.centerY;
        fx = cx + frames[FRAME_ACTION_BTN].x;
        // The button frame depends on level: 6 to learn at level 0, 7 to upgrade at levels 1 to 4,
        // and 8 when maxed.
        fy = cy + frames[FRAME_ACTION_BTN].y;
        // 5 为菜品最高等级
        if (u.getLevel() == 0)
            background.frameAt(6).draw(g, fx, fy);
        else if (u.getLevel() > 0
                 && u.getLevel() < 5)
            background.frameAt(7).draw(g, fx, fy);
        else if (u.getLevel() == 5)
            background.frameAt(8).draw(g, fx, fy);
        // One star per level, placed at frames[8] upward, so a level-5 dish fills frames[8]
        // through frames[12].
        for (i = 0; i < u.getLevel(); i++) {
            cx = GameState.centerX;
            cy = GameState.centerY;
            fx = cx + frames[i + 8].x;
            fy = cy + frames[i + 8].y;
            background.frameAt(13).draw(g, fx, fy);
        }
    }

    /**
     * Refills dishes in place with the ten map actors of the current page, so page 2 takes actors
     * 20 to 29. It then resets the selection to the first dish and refreshes current. Every actor
     * in that range must be an Upgrade, because selectDish and drawDetail cast them.
     */
    private void reloadPage() {
        selected = 0;
        dishes.removeAllElements();
        for (int i = page * pageSize; i < (page + 1) * pageSize; i++)
            dishes.addElement(host.mapState.map.actors.elementAt(i));
        selectDish();
    }

    /**
     * Keeps current pointing at the selected dish. Call this after every change to selected or
     * dishes.
     */
    private void selectDish() {
        current = (Upgrade) dishes.elementAt(selected);
    }

    /**
     * Frees the sprites and drops the lists. onEnter rebuilds anything left null, so the screen can
     * be opened again after this.
     */
    @Override
    public final void onExit() {
        if (background != null)
            background.release();
        background = null;
        if (dishSprites != null)
            dishSprites.release();
        dishSprites = null;
        frames = null;
        costFrames = null;
        maxFrames = null;
        // Only the list is emptied. The actors it held stay in the map.
        if (dishes != null)
            dishes.removeAllElements();
        dishes = null;
    }

    /**
     * Called from tab taps with 0 to 3. The selection always returns to the first dish of the new
     * page.
     */
    public final void setPage(int i) {
        page = i;
        reloadPage();
    }

    @Override
    public final void onPointerDragged(int x, int y) {
    }

    /**
     * This screen writes and reads no state of its own.
     */
    @Override
    public final void write(RecordStoreWriter recordstore) {
    }

    @Override
    public final void read(DataInputStream dis) {
    }

    @Override
    public final void paint(Graphics g) {
        // The map is painted first so that the panel overlays it. Each state draws the panel
        // before any dialog, which keeps the dialog on top.
        host.mapState.paint(g);
        switch (state) {
            case 0:
                drawDetail(g);
                break;
            case 1: {
                int width = 0;
                int textY = 0;
                int textX = 0;
                String s = "";
                String[] msg = null;
                drawDetail(g);
                g.setFont(GameState.defaultFont);
                // Learning and upgrading share one message that differs only in its last verb, and
                // both quote getLevelCost().
                if (subState == CONFIRM_TECH_UNLOCK || subState == CONFIRM_UPGRADE) {
                    background.frameAt(FRAME_CONFIRM_DIALOG).draw(g, GameState.centerX, GameState.centerY);
                    textX = GameState.centerX + costFrames[1].x;
                    textY = GameState.centerY + costFrames[1].y;
                    width = costFrames[1].width;
                    s = ("是否花费" + current.getLevelCost() + "金币"
                         + (subState == 0 ? "学习" : "升级"));
                    msg = Utils.wrapText(GameState.defaultFont, s, width);
                    int i = 0;
                    while (i < msg.length) {
                        GraphicsUtil.drawBlackText(g, msg[i], textX, textY + GameState.lineHeight * i, 0);
                        i++;
                    }
                } else if (subState == CONFIRM_INSTANT_MAX) {
                    background.frameAt(FRAME_CONFIRM_DIALOG).draw(g, GameState.centerX, GameState.centerY);
                    textX = GameState.centerX + costFrames[1].x;
                    textY = GameState.centerY + costFrames[1].y;
                    width = costFrames[1].width;
                    s = ("是否花费" + current.getMaxOutPrice() + "金币瞬间满级");
                    msg = Utils.wrapText(GameState.defaultFont, s, width);
                    int i = 0;
                    while (i < msg.length) {
                        GraphicsUtil.drawBlackText(g, msg[i], textX, textY + GameState.lineHeight * i, 0);
                        i++;
                    }
                } else if (subState == CONFIRM_MAXED_OUT) {
                    background.frameAt(FRAME_MAX_DIALOG).draw(g, GameState.centerX, GameState.centerY);
                    textX = GameState.centerX + maxFrames[0].x;
                    textY = GameState.centerY + maxFrames[0].y;
                    width = maxFrames[0].width;
                    s = ("已经满级，无法提升");
                }
                // Wraps the message to the dialog's text width and draws one piece per line,
                // lineHeight apart.
                msg = Utils.wrapText(GameState.defaultFont, s, width);
                int i = 0;
                while (i < msg.length) {
                    GraphicsUtil.drawBlackText(g, msg[i], textX, textY + GameState.lineHeight * i, 0);
                    i++;
                }
                break;
            }
            case 2: {
                drawDetail(g);
                background.frameAt(FRAME_CONFIRM_DIALOG).draw(g, GameState.centerX, GameState.centerY);
                // The prompt is centred horizontally (anchor 17 is HCENTER | TOP in MIDP) and
                // takes only its row from costFrames[1].
                int textX = GameState.centerX;
                int textY = GameState.centerY + costFrames[1].y;
                g.setFont(GameState.defaultFont);
                GraphicsUtil.drawBlackText(g, "金币不足,是否购买金钱？", textX, textY, 17);
                break;
            }
        }
    }

    @Override
    public final void onEnter() {
        // Always opens idle on page 0 with the first dish selected.
        state = SCREEN_IDLE;
        page = 0;
        if (dishes == null)
            dishes = new Vector();
        // reloadPage needs only dishes and the map, so it can run before the sprites are loaded.
        reloadPage();
        subState = CONFIRM_TECH_UNLOCK;
        // Sprites are loaded only once, and the three hit-box arrays are read right after. onExit
        // sets them back to null so they are loaded again.
        if (background == null) {
            background = new Animator("/rpg/sprite/U03");
            frames = background.frameAt(0).getBoxes();
            costFrames = background.frameAt(FRAME_CONFIRM_DIALOG).getBoxes();
            maxFrames = background.frameAt(FRAME_MAX_DIALOG).getBoxes();
        }
        if (dishSprites == null)
            dishSprites = new Animator("/rpg/sprite/Dishes");
    }

    /**
     * Hit-tests the tap against the boxes of whichever panel the state shows. A hit becomes a key
     * code for host.onKeyPressed, except a page tab, which changes the page directly. Checks run
     * in order and the first hit wins. A tap outside every box does nothing.
     */
    @Override
    public final void onPointerPressed(int x, int y) {
        if (state == 0) {
            if (Utils.isInRect(x, y, GameState.centerX + frames[4].x, GameState.centerY + frames[4].y, frames[4].width, frames[4].height))
                host.onKeyPressed(-7);
            else if (Utils.isInRect(x, y, GameState.centerX + frames[20].x, GameState.centerY + frames[20].y, frames[20].width, frames[20].height))
                host.onKeyPressed(-1);
            else if (Utils.isInRect(x, y, GameState.centerX + frames[21].x, GameState.centerY + frames[21].y, frames[21].width, frames[21].height))
                host.onKeyPressed(-2);
            else if (Utils.isInRect(x, y, GameState.centerX + frames[18].x, GameState.centerY + frames[18].y, frames[18].width, frames[18].height)) {
                // Both upgrade buttons send the same key code. upgradeMode is set first, and
                // update reads it to choose between a timed upgrade and an instant max-out.
                upgradeMode = 0;
                host.onKeyPressed(-6);
            } else if (Utils.isInRect(x, y, GameState.centerX + frames[19].x, GameState.centerY + frames[19].y, frames[19].width, frames[19].height)) {
                upgradeMode = 1;
                host.onKeyPressed(-6);
            } else {
                // frames[0] to frames[3] are the page tabs. While mapState.tipsOn is set, a tab
                // press is dropped instead of changing the page.
                for (int i = 0; i < 4; i++) {
                    if (Utils.isInRect(x, y, GameState.centerX + frames[i].x, GameState.centerY + frames[i].y, frames[i].width, frames[i].height)) {
                        if (host.mapState.tipsOn)
                            GameState.resetState();
                        else
                            setPage(i);
                        return;
                    }
                }
            }
        } else if (state == 1) {
            // The three paying dialogs share the two answer buttons costFrames[2] and [3]. The
            // maxed-out notice has only maxFrames[1].
            if (subState == CONFIRM_TECH_UNLOCK || subState == CONFIRM_UPGRADE
                    || subState == CONFIRM_INSTANT_MAX) {
                if (Utils.isInRect(x, y, GameState.centerX + costFrames[2].x, GameState.centerY + costFrames[2].y, costFrames[2].width, costFrames[2].height))
                    host.onKeyPressed(-6);
                else if (Utils.isInRect(x, y, GameState.centerX + costFrames[3].x, GameState.centerY + costFrames[3].y, costFrames[3].width, costFrames[3].height))
                    host.onKeyPressed(-7);
            } else if (subState == CONFIRM_MAXED_OUT) {
                if (Utils.isInRect(x, y, GameState.centerX + maxFrames[1].x, GameState.centerY + maxFrames[1].y, maxFrames[1].width, maxFrames[1].height))
                    host.onKeyPressed(-6);
            }
        } else if (state == 2) {
            // The no-money prompt reuses the confirm dialog's two answer buttons.
            if (Utils.isInRect(x, y, GameState.centerX + costFrames[2].x, GameState.centerY + costFrames[2].y, costFrames[2].width, costFrames[2].height))
                host.onKeyPressed(-6);
            else if (Utils.isInRect(x, y, GameState.centerX + costFrames[3].x, GameState.centerY + costFrames[3].y, costFrames[3].width, costFrames[3].height))
                host.onKeyPressed(-7);
        }
    }

    @Override
    public final void update() {
        // Every state ends with GameState.resetState() at the bottom of update.
        switch (state) {
            case 0:
                // Moving the selection clamps rather than wraps: at 0 the first key keeps it at 0,
                // and at 9 on a full page the second key keeps it at 9.
                if (GameState.isKindOne()) {
                    selected--;
                    if (selected < 0)
                        selected = 0;
                    selectDish();
                } else if (GameState.isKindTwo()) {
                    selected++;
                    if (selected > dishes.size() - 1)
                        selected = dishes.size() - 1;
                    selectDish();
                } else if (GameState.isKindFiveOrSix()) {
                    // The dialog depends on the dish level. Level 0 asks to learn, levels 1 to 4
                    // ask to upgrade or max out according to upgradeMode, and level 5 shows the
                    // maxed-out notice. The map's inputEnabled, isTimerRunning and soundOn flags
                    // can replace the dialog with a message.
                    if (current.getLevel() == 0) {
                        if (host.mapState.inputEnabled)
                            ScriptUtils.addMessage("请瞬间升级一种菜品", true);
                        else {
                            subState = CONFIRM_TECH_UNLOCK;
                            state = SCREEN_CONFIRM;
                        }
                    } else if ((current.getLevel() > 0)
                               && (current.getLevel() < 5)) {
                        // Only one timed upgrade may run at a time, so while the map's timer runs
                        // the request is refused.
                        if (host.mapState.isTimerRunning()) {
                            ScriptUtils.addMessage("菜品正在升级", true);
                            state = SCREEN_IDLE;
                        } else if (host.mapState.soundOn) {
                            ScriptUtils.addMessage("请学习一种菜品", true);
                            state = SCREEN_IDLE;
                        } else if (upgradeMode == 0) {
                            if (host.mapState.inputEnabled) {
                                ScriptUtils.addMessage("请瞬间升级一种菜品", true);
                                state = SCREEN_IDLE;
                            } else {
                                subState = CONFIRM_UPGRADE;
                                state = SCREEN_CONFIRM;
                            }
                        } else if (upgradeMode == 1) {
                            subState = CONFIRM_INSTANT_MAX;
                            state = SCREEN_CONFIRM;
                        }
                    } else if (current.getLevel() == 5) {
                        subState = CONFIRM_MAXED_OUT;
                        state = SCREEN_CONFIRM;
                    }
                } else if (GameState.isKindSeven()
                           || GameState.getKindIndex() == 9) {
                    // While the map's musicOn is set and GameState.musicOn is clear, the player
                    // cannot leave until five dishes are learned (floor 0 starts with four) and one
                    // has reached level 5.
                    if (host.mapState.musicOn && !GameState.musicOn
                        && !host.mapState.map.isAllSatisfied())
                        ScriptUtils.addMessage("请学习一种菜品", true);
                    else if (host.mapState.musicOn && !GameState.musicOn
                             && !host.mapState.map.isSpecialDone())
                        ScriptUtils.addMessage("请瞬间升级一种菜品", true);
                    else
                        host.setGameState(host.mapState, true, false, false);
                }
                GameState.resetState();
                break;
            case 1:
                // In the confirm dialog, the five-or-six key kind carries out the chosen action
                // and the seventh kind dismisses it.
                if (GameState.isKindFiveOrSix()) {
                    if (subState == CONFIRM_TECH_UNLOCK) {
                        // A cost equal to the gold is allowed. The same amount is taken
                        // from gold and added to daySpending. If gold is short, the game pauses
                        // and this screen shows the no-money prompt.
                        if (current.getLevelCost() <= GameState.gold) {
                            GameState.gold -= current.getLevelCost();
                            GameState.daySpending += current.getLevelCost();
                            // Learning takes effect at once through upgrade(), unlike the timed
                            // path below.
                            current.upgrade();
                            // The fifth dish learned lifts the level-1 gate on leaving this screen.
                            host.mapState.map.updateAllSatisfied();
                            host.setGameState(host.mapState, true, false, false);
                        } else {
                            GameState.paused = true;
                            state = 2;
                        }
                    } else if (subState == CONFIRM_UPGRADE) {
                        // Same gold check as learning. With gold 120 and a cost of 120, the
                        // upgrade is paid and gold drops to 0. With a cost of 121, the no-money
                        // prompt shows instead.
                        if (current.getLevelCost() <= GameState.gold) {
                            GameState.gold -= current.getLevelCost();
                            GameState.daySpending += current.getLevelCost();
                            // A normal upgrade does not call current.upgrade(). It hands the dish
                            // and getUpgradeSeconds() to mapState's countdown, which upgrades it when
                            // time runs out.
                            host.mapState.upgrade = current;
                            host.mapState.startCountdown(current.getUpgradeSeconds());
                            host.setGameState(host.mapState, true, false, false);
                        } else {
                            GameState.paused = true;
                            state = 2;
                        }
                    } else if (subState == CONFIRM_INSTANT_MAX) {
                        // Charges getMaxOutPrice() and calls maximize() on the dish directly, with
                        // no countdown.
                        if (current.getMaxOutPrice() <= GameState.gold) {
                            GameState.gold -= current.getMaxOutPrice();
                            GameState.daySpending += current.getMaxOutPrice();
                            current.maximize();
                            host.setGameState(host.mapState, true, false, false);
                        } else {
                            GameState.paused = true;
                            state = 2;
                        }
                    } else if (subState == CONFIRM_MAXED_OUT)
                        state = SCREEN_IDLE;
                } else if (GameState.isKindSeven())
                    state = SCREEN_IDLE;
                break;
            case 2:
                // Both answers clear the pause set when gold ran short. Confirming hands control
                // to mapState to buy gold, and backing out returns to the detail panel.
                if (GameState.isKindFiveOrSix()) {
                    GameState.paused = false;
                    host.setGameState(host.mapState, true, true, false);
                    host.mapState.requestPayment(1);
                } else if (GameState.isKindSeven()) {
                    GameState.paused = false;
                    state = SCREEN_IDLE;
                }
                break;
        }
        GameState.resetState();
    }

    @Override
    public final void onPointerReleased(int x, int y) {
        // A release does nothing but call GameState.resetState().
        GameState.resetState();
    }
}
