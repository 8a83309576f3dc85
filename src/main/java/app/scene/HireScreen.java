/*
 * Runs the staff hiring and firing screen, drawn over the restaurant map. onEnter resets to the
 * list, fills staffList and loads the sprite sheet boxes. refreshList fills staffList with the map
 * objects whose EmployeeTable record level equals the current category. update reads the pending
 * key. In state 0 it browses the list or checks hiring limits and opens a dialog. In state 1 it
 * settles that dialog, and in state 2 it handles a gold shortfall. Pointer taps are turned into
 * key codes through game.onKeyPressed, so touch and keys share update, and paint draws the map
 * followed by the menu and any dialog.
 */
package app.scene;

import game.GameState;
import game.GameState2;
import game.SimpleGame;

import app.sprite2.NpcActor;
import app.map.edit.MapScene;
import app.data.EmployeeTable;
import app.script.ScInterpreter;
import app.script.ScriptUtils;
import app.sprite.Animator;
import app.sprite.Box;
import app.storage.RecordStoreWriter;
import app.util.GraphicsUtil;
import app.util.Utils;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HireScreen implements GameState2 {
    /**
     * Screen phase: 0 is the employee list, 1 is a dialog chosen by action, 2 is the
     * not-enough-gold prompt.
     */
    public int state;

    public int category;

    /**
     * Dialog kind while state is 1: 0 confirms a hire, 1 confirms a firing, and 2 to 6 are notices
     * with a single button.
     */
    public int action;
    private Animator sprites;
    /**
     * Boxes of sheet frame 0. Indices 0 to 3 are the category tabs, 4 and 10 to 12 are buttons,
     * and 5 to 9 place the name, portrait, price, label badge and hired mark.
     */
    private Box[] frames;
    /**
     * Boxes of sheet frame 6, the two-button dialog: 1 is the text area, and 2 and 3 are the
     * buttons.
     */
    private Box[] subFrames;
    /**
     * Boxes of sheet frame 7, the notice dialog: 0 is the text area and 1 is its only button.
     */
    private Box[] extraFrames;
    /**
     * Employee at selectedIndex in staffList, refreshed by selectCurrent after every index or list
     * change.
     */
    private NpcActor selected;
    private int selectedIndex;
    /**
     * Created once in onEnter and then cleared and refilled by each refreshList.
     */
    private Vector staffList;
    public final int slotCount = 4;
    /**
     * Only used while the guide is active: it holds the price of the first listed employee at the
     * last refresh, and no one dearer can be hired.
     */
    private int budgetLimit = 0;
    /**
     * Owner that supplies the map state and guide scene, takes injected key codes and switches the
     * active state.
     */
    private SimpleGame game;

    public HireScreen(final SimpleGame game) {
        this.game = game;
    }

    // 绘制界面
    private void drawMenu(final Graphics graphics) {
        int pos_x;
        int pos_y;
        int pos_w;
        int pos_h;
        String str;
        // The background frame index equals category, so each tab 0 to 3 draws its own sheet
        // frame.
        sprites.frameAt(category).draw(graphics,
                GameState.centerX,
                GameState.centerY);
        graphics.setFont(GameState.defaultFont);
        pos_x = GameState.centerX + frames[6].x;
        pos_y = GameState.centerY + frames[6].y;
        GraphicsUtil.drawBlackText(graphics, selected.name, pos_x, pos_y, 0);
        pos_x = GameState.centerX + frames[5].x;
        pos_y = GameState.centerY + frames[5].y;
        pos_w = frames[5].width / 2;
        pos_h = frames[5].height;
        // Action 12 is set before drawing, and the portrait is drawn at the bottom centre of box
        // 5: x plus half its width, y plus its height.
        selected.sprite.setAction(12, -1);
        selected.sprite.draw(graphics, pos_x + pos_w, pos_y + pos_h);
        pos_x = GameState.centerX + frames[9].x;
        pos_y = GameState.centerY + frames[9].y;
        // dirty marks the employee as hired here, so frame 5 is drawn for hired staff and frame 4
        // for staff not hired.
        if (selected.dirty) {
            sprites.frameAt(5).draw(graphics, pos_x, pos_y);
        } else {
            sprites.frameAt(4).draw(graphics, pos_x, pos_y);
        }
        pos_x = GameState.centerX + frames[7].x;
        pos_y = GameState.centerY + frames[7].y;
        str = (new StringBuilder()).append(selected.hirePrice).toString();
        // The price is drawn with the gold digit image, not the text font.
        GraphicsUtil.drawDigitString(graphics, GameState.goldDigitImage, 14, str, pos_x, pos_y, true, GameState.viewWidthConst, GameState.viewHeightConst);
        pos_x = GameState.centerX + frames[8].x;
        pos_y = GameState.centerY + frames[8].y;
        // One of five label strings picks badge frame 8 to 12. Any other label draws no badge.
        if (selected.label.equals("\u521D\u7EA7")) {
            sprites.frameAt(8).draw(graphics, pos_x, pos_y);
        } else if (selected.label.equals("\u4E2D\u7EA7")) {
            sprites.frameAt(9).draw(graphics, pos_x, pos_y);
        } else if (selected.label.equals("\u9AD8\u7EA7")) {
            sprites.frameAt(10).draw(graphics, pos_x, pos_y);
        } else if (selected.label.equals("\u7279\u7EA7")) {
            sprites.frameAt(11).draw(graphics, pos_x, pos_y);
        } else if (selected.label.equals("\u795E\u7EA7")) {
            sprites.frameAt(12).draw(graphics, pos_x, pos_y);
        }
    }

    // 4个界面刷新
    private void refreshList() {
        // The selection always returns to the first employee when the list is rebuilt.
        selectedIndex = 0;
        if (staffList != null) {
            staffList.removeAllElements();
        }
        // Relies on EmployeeTable.records and map.mapObjects sharing indexes: a record at index i
        // that matches the category adds the map object at the same index i.
        for (int i = 0; i < EmployeeTable.records.length; i++) {
            if (EmployeeTable.records[i].level == category) {
                staffList.addElement(game.mapState.map.mapObjects
                        .elementAt(i));
            }
        }
        // Needs at least one employee in the category, because index 0 is read straight away.
        selectCurrent();
        if (GuideScene.guideActive) {
            // Set from the first listed employee, so during the guide only staff priced at or
            // below that one pass the budget check in update.
            budgetLimit = selected.hirePrice;
        }
    }

    // 4个界面列表选择
    private void selectCurrent() {
        // Every element of staffList must be an NpcActor for this cast.
        selected = (NpcActor) staffList.elementAt(selectedIndex);
    }

    @Override
    public final void onExit() {
        // The sheet is released and the box arrays are dropped, so the next onEnter sees sprites
        // as null and loads the sheet again.
        if (sprites != null) {
            sprites.release();
        }
        sprites = null;
        frames = null;
        subFrames = null;
        extraFrames = null;
    }

    public final void setCategory(final int category) {
        this.category = category;
        // Rebuilding the list also resets the selection to index 0.
        refreshList();
    }

    // 拖拽
    @Override
    public final void onPointerDragged(final int pos_x, final int pos_y) {
    }

    @Override
    public final void write(final RecordStoreWriter writer) {
    }

    @Override
    public final void read(final DataInputStream stream) {
    }

    // 按下
    @Override
    public final void onPointerPressed(int pos_x, int pos_y) {
        // Box 4 and boxes 10 to 12 are forwarded as the key codes -7, -1, -2 and -6. A tap
        // anywhere else is tested against the four tabs in order, and the first hit wins.
        if (state == 0) {//主菜单
            if (Utils.isInRect(pos_x, pos_y, GameState.centerX
                    + frames[4].x, GameState.centerY
                    + frames[4].y, frames[4].width, frames[4].height)) {
                game.onKeyPressed(-7);
            } else if (Utils.isInRect(pos_x, pos_y,
                    GameState.centerX + frames[10].x,
                    GameState.centerY + frames[10].y,
                    frames[10].width, frames[10].height)) {
                game.onKeyPressed(-1);
            } else if (Utils.isInRect(pos_x, pos_y,
                    GameState.centerX + frames[11].x,
                    GameState.centerY + frames[11].y,
                    frames[11].width, frames[11].height)) {
                game.onKeyPressed(-2);
            } else if (Utils.isInRect(pos_x, pos_y,
                    GameState.centerX + frames[12].x,
                    GameState.centerY + frames[12].y,
                    frames[12].width, frames[12].height)) {
                game.onKeyPressed(-6);
            } else {
                for (int i = 0; i < 4; i++) {
                    if (Utils.isInRect(pos_x, pos_y,
                            GameState.centerX + frames[i].x,
                            GameState.centerY + frames[i].y,
                            frames[i].width, frames[i].height)) {
                        // While tipsOn is set, tapping a tab does not change category.
                        if (game.mapState.tipsOn) {
                            GameState.resetState();
                        } else {
                            setCategory(i);
                        }
                        break;
                    }
                }
            }
        } else if (state == 0x1) {
            // The hire and fire dialogs map their two buttons to -6 and -7. The notices have only
            // box 1, which sends -6.
            if (action == 0 || action == 1) {
                if (Utils.isInRect(pos_x, pos_y, GameState.centerX
                        + subFrames[2].x, GameState.centerY + subFrames[2].y,
                        subFrames[2].width, subFrames[2].height)) {
                    game.onKeyPressed(-6);
                }else if (Utils.isInRect(pos_x, pos_y, GameState.centerX
                        + subFrames[3].x, GameState.centerY + subFrames[3].y,
                        subFrames[3].width, subFrames[3].height)) {
                    game.onKeyPressed(-7);
                }
            } else if (action == 2 || action == 3 || action == 4
                    || action == 5 || action == 6) {
                if (Utils.isInRect(pos_x, pos_y, GameState.centerX
                        + extraFrames[1].x, GameState.centerY + extraFrames[1].y,
                        extraFrames[1].width, extraFrames[1].height)) {
                    game.onKeyPressed(-6);
                }
            }
        } else if (state == 0x2) {
            // The gold shortfall prompt reuses the button boxes of the two-button dialog.
            if (Utils.isInRect(pos_x, pos_y, GameState.centerX + subFrames[2].x,
                    GameState.centerY + subFrames[2].y, subFrames[2].width,
                    subFrames[2].height)) {
                game.onKeyPressed(-6);
            } else if (Utils.isInRect(pos_x, pos_y, GameState.centerX
                    + subFrames[3].x, GameState.centerY + subFrames[3].y,
                    subFrames[3].width, subFrames[3].height)) {
                game.onKeyPressed(-7);
            }
        }
    }

    // 放开
    @Override
    public final void onPointerReleased(int pos_x, int pos_y) {
        // Clears the pending input on release, so a tap acts as one key press and does not repeat.
        GameState.resetState();
    }

    @Override
    public final void onEnter() {
        state = 0;
        category = 0;
        // The list is created only on the first entry, before refreshList, which fills it without
        // checking for null.
        if (staffList == null) {
            staffList = new Vector();
        }
        refreshList();
        // The sheet is loaded once and kept until onExit frees it.
        if (sprites == null) {
            sprites = new Animator("/rpg/sprite/U04");
            frames = sprites.frameAt(0).getBoxes();
            subFrames = sprites.frameAt(6).getBoxes();
            extraFrames = sprites.frameAt(7).getBoxes();
        }
    }

    // 按键
    @Override
    public final void update() {
        // Reused as the loop index in the counting loops below.
        int pos_x;
        if (state == 0) {
            // Moving up is clamped at 0 and moving down at size minus 1. With 3 employees at index
            // 2, moving down leaves the index at 2.
            if (GameState.isKindOne()) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                selectCurrent();
                GameState.resetState();
                return;
            }
            if (GameState.isKindTwo()) {
                selectedIndex++;
                if (selectedIndex > staffList.size() - 1) {
                    selectedIndex = staffList.size() - 1;
                }
                selectCurrent();
                GameState.resetState();
                return;
            }
            if (GameState.isKindFiveOrSix()) {
                // An employee not yet hired goes through the hiring checks. A hired one falls
                // through to the fire dialog as action 1.
                if (!selected.dirty) {
                    if (selected.kind == 0) {
                        // Kind 0 needs an actor of type -3 on the map, or notice 5 is shown.
                        if (!game.mapState.map.containsActorType(-3)) {
                            action = 5;
                            state = 1;
                            GameState.resetState();
                            GameState.resetState();
                            return;
                        }
                        MapScene t = game.mapState.map;
                        int n = 0;
                        for (pos_x = 0; pos_x < t.mapObjects.size(); pos_x++) {
                            if (((NpcActor) (t.mapObjects.elementAt(pos_x))).kind == 0 && ((NpcActor) (t.mapObjects.elementAt(pos_x))).dirty) {
                                n++;
                            }
                        }
                        // Hired kind-0 staff are capped by kitchen's required count. With a
                        // count of 2 and two already hired, notice 2 is shown.
                        if (n >= t.kitchen.getSectionCount()) {
                            action = 2;
                            state = 1;
                            GameState.resetState();
                            GameState.resetState();
                            return;
                        }
                    } else if (selected.kind == 3) {
                        // Kind 3 needs an actor of type -4 on the map, or notice 6 is shown, and
                        // is capped by the cashier's section count in the same way kind 0 is
                        // capped by the kitchen.
                        if (!game.mapState.map.containsActorType(-4)) {
                            action = 6;
                            state = 1;
                            GameState.resetState();
                            GameState.resetState();
                            return;
                        }
                        MapScene t = game.mapState.map;
                        int n = 0;
                        for (pos_x = 0; pos_x < t.mapObjects.size(); pos_x++) {
                            if (((NpcActor) (t.mapObjects.elementAt(pos_x))).kind == 3 && ((NpcActor) (t.mapObjects.elementAt(pos_x))).dirty) {
                                n++;
                            }
                        }
                        if (n >= t.cashier.getSectionCount()) {
                            action = 3;
                            state = 1;
                            GameState.resetState();
                            GameState.resetState();
                            return;
                        }
                    } else if (selected.kind == 2) {
                        // Kind 2 allows only one hired actor. Any hired kind-2 object on the map
                        // opens notice 4.
                        MapScene t = game.mapState.map;
                        boolean flag = false;
                        for (pos_x = 0; pos_x < t.mapObjects.size(); pos_x++) {
                            if (((NpcActor) (t.mapObjects.elementAt(pos_x))).kind == 2 && ((NpcActor) (t.mapObjects.elementAt(pos_x))).dirty) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            action = 4;
                            state = 1;
                            GameState.resetState();
                            GameState.resetState();
                            return;
                        }
                    } else if (selected.kind == 1) {
                        // Kind 1 has the same type -3 requirement as kind 0 but no headcount cap.
                        if (!game.mapState.map.containsActorType(-3)) {
                            action = 5;
                            state = 1;
                            GameState.resetState();
                            GameState.resetState();
                            return;
                        }
                    }
                    if (GuideScene.guideActive) {
                        // An employee priced above budgetLimit is refused with a message, and the
                        // screen stays on the list.
                        if (selected.hirePrice > budgetLimit) {
                            ScriptUtils.addMessage("资金紧张，请合理利用", true);
                            GameState.resetState();
                            GameState.resetState();
                            return;
                        }
                    }
                    // All checks passed, so the hire confirmation opens. Gold is only checked once
                    // it is confirmed.
                    action = 0;
                    state = 1;
                    GameState.resetState();
                    return;
                }
                action = 1;
                state = 1;
                GameState.resetState();
                return;
            }
            // Back, or kind index 7. While musicOn is set, the screen stays open and shows a
            // per-category hint.
            if (GameState.isKindSeven() || GameState.getKindIndex() == 7) {
                if (game.mapState.musicOn) {
                    switch (category) {
                        case 0:
                            ScriptUtils.addMessage("请雇佣厨师",
                                    true);
                            break;
                        case 1:
                            ScriptUtils.addMessage("请雇佣服务员",
                                    true);
                            break;
                        case 2:
                            ScriptUtils.addMessage("请雇佣接待员",
                                    true);
                            break;
                        case 3:
                            ScriptUtils.addMessage("请雇佣收银员",
                                    true);
                            break;
                        default:
                            break;
                    }
                    GameState.resetState();
                    GameState.resetState();
                    return;
                }
                // Leaving returns control to the map state.
                game.setGameState(game.mapState, true, false, false);
                GameState.resetState();
                return;
            }
        } else if (state == 1) {
            if (action == 0) {
                if (GameState.isKindFiveOrSix()) {
                    // 雇佣人员
                    if (selected.hirePrice <= GameState.gold) {
                        GameState.gold -= selected.hirePrice;
                        // The cost is also added to the day's spending total.
                        GameState.daySpending = GameState.daySpending + selected.hirePrice;

                        switch (category) {
                            case 0:
                                // kitchen is null-checked here, but addChild below runs with no
                                // check while playing.
                                if (game.mapState.map.kitchen != null) {
                                    // Kitchen staff keep a link to the kitchen in sceneB, and
                                    // cashiers keep one to the cashier in sceneC. Both are only
                                    // attached as children while the restaurant is playing.
                                    selected.sceneB = game.mapState.map.kitchen;
                                }
                                if (game.mapState.playing) {
                                    game.mapState.map.kitchen.addChild(selected);
                                    selected.setState(0);
                                }
                                break;
                            case 1:
                                if (game.mapState.playing) {
                                    // When getTouchMode() is exactly 1, the touch mode is set to -1
                                    // before this actor is added.
                                    if (game.mapState.getTouchMode() == 1) {
                                        game.mapState.setTouchMode(-1);
                                    }
                                    selected.setState(0);
                                    // Categories 1 and 2 are placed on the map at a column and row
                                    // computed from the actor before it is added as a map object.
                                    selected.setPosition(
                                            game.mapState.map.getObjectColumn(selected),
                                            MapScene.getObjectRow(selected));
                                    game.mapState.map.addObject(selected);
                                }
                                break;
                            case 2:
                                if (game.mapState.playing) {
                                    selected.setState(0);
                                    selected.setPosition(
                                            game.mapState.map.getObjectColumn(selected),
                                            MapScene.getObjectRow(selected));
                                    game.mapState.map.addObject(selected);
                                }
                                break;
                            case 3:
                                if (game.mapState.map.cashier != null) {
                                    selected.sceneC = game.mapState.map.cashier;
                                }
                                if (game.mapState.playing) {
                                    game.mapState.map.cashier.addChild(selected);
                                    selected.setState(0);
                                }
                                break;
                            default:
                                break;
                        }
                        // Marked hired in every category, even when the actor is not placed
                        // because the restaurant is not playing.
                        selected.dirty = true;
                        // When musicOn is set and the map reports its goal reached, the screen
                        // returns to the map and registers the S04 script.
                        if (GameState.musicOn &&
                                game.mapState.map.updateGoalReached()) {
                            game.setGameState(game.mapState, true, false, false);
                            ScInterpreter.registerScript(ScInterpreter.loadScript("/rpg/script/S04", true));
                            GameState.resetState();
                            GameState.resetState();
                            return;
                        } else if ((game.mapState.map.floorOptions[game.mapState.map.floorIndex] ||
                                GameState.debugDraw) && game.mapState.introMode) {
                            // Each category opens a different guide step: 0 to 6, 1 to 8, 2 to 5,
                            // 3 to 7.
                            switch (category) {
                                case 0:
                                    game.guideScene.setState(6);
                                    break;
                                case 1:
                                    game.guideScene.setState(8);
                                    break;
                                case 2:
                                    game.guideScene.setState(5);
                                    break;
                                case 3:
                                    game.guideScene.setState(7);
                                    break;
                                default:
                                    break;
                            }
                            game.setGameState(game.guideScene, true, false, false);
                        } else {
                            state = 0;
                        }
                    } else {
                        // When gold is short, the game is paused and the gold shortfall prompt
                        // opens.
                        GameState.paused = true;
                        state = 2;
                    }
                } else if (GameState.isKindSeven()) {
                    state = 0;
                }
            } else if (action == 1) {
                if (GameState.isKindFiveOrSix()) {
                    // While playing, kinds 0, 2 and 3 cannot be fired and an error message is
                    // shown. Kind 1 can still be fired.
                    if (game.mapState.playing && (selected.kind == 2 || selected.kind == 0 || selected.kind == 3)) {
                        state = 0;
                        ScriptUtils.addMessage("请在停业装修时，进行解雇", true);
                        GameState.resetState();
                        GameState.resetState();
                        return;
                    }
                    // Firing only clears dirty. hirePrice is not paid back to gold.
                    selected.dirty = false;
                    state = 0;
                } else if (GameState.isKindSeven()) {
                    state = 0;
                }
            } else if ((action == 2 || action == 3 || action == 4 || action == 5 || action == 6) && GameState.isKindFiveOrSix()) {
                state = 0;
            }
        } else if (state == 2) {
            // Confirm unpauses and leaves for the map to buy gold. Cancel unpauses and returns to
            // the list.
            if (GameState.isKindFiveOrSix()) {
                GameState.paused = false;
                // After leaving for the map, requestPayment(1) is called on the map state.
                game.setGameState(game.mapState, true, true, false);
                game.mapState.requestPayment(1);
            } else if (GameState.isKindSeven()) {
                GameState.paused = false;
                state = 0;
            }
        }
        // Consumes the key for every branch that reaches the end without returning early.
        GameState.resetState();
    }

    // 绘制
    @Override
    public final void paint(final Graphics graphics) {
        int pos_x;
        int pos_y;
        int pos_w;
        String draw_msg;
        String lines_str;
        // The map is painted first, so every screen phase is an overlay on it.
        game.mapState.paint(graphics);
        switch (state) {
            case 0:
                drawMenu(graphics);
                break;
            case 1:
                drawMenu(graphics);
                // Starts empty, so an action outside 0 to 6 wraps and draws an empty message.
                draw_msg = "";
                graphics.setFont(GameState.defaultFont);
                if (action == 0) {
                    sprites.frameAt(6).draw(graphics,
                            GameState.centerX,
                            GameState.centerY);
                    pos_x = GameState.centerX + subFrames[1].x;
                    pos_y = GameState.centerY + subFrames[1].y;
                    pos_w = subFrames[1].width;
                    // The prompt is built from the selected employee's hirePrice and name at paint
                    // time.
                    draw_msg = (new StringBuilder()).append("\u662F\u5426\u82B1\u8D39").append(selected.hirePrice).append("\u91D1\u5E01\u96C7\u4F63").append(selected.name).toString();
                } else if (action == 1) {
                    sprites.frameAt(6).draw(graphics,
                            GameState.centerX,
                            GameState.centerY);
                    pos_x = GameState.centerX + subFrames[1].x;
                    pos_y = GameState.centerY + subFrames[1].y;
                    pos_w = subFrames[1].width;
                    draw_msg = (new StringBuilder()).append("\u662F\u5426\u89E3\u96C7").append(selected.name).toString();
                } else {
                    // Actions 2 to 6 use the single-button notice frame, with extraFrames box 0 as
                    // the text area.
                    sprites.frameAt(7).draw(graphics,
                            GameState.centerX,
                            GameState.centerY);
                    pos_x = GameState.centerX + extraFrames[0].x;
                    pos_y = GameState.centerY + extraFrames[0].y;
                    pos_w = extraFrames[0].width;
                    if (action == 2) {
                        draw_msg = "\u53A8\u5E08\u6570\u91CF\u5DF2\u8FBE\u4E0A\u9650";
                    } else if (action == 3) {
                        draw_msg = "\u6536\u94F6\u5458\u6570\u91CF\u5DF2\u8FBE\u4E0A\u9650";
                    } else if (action == 4) {
                        draw_msg = "\u63A5\u5F85\u5458\u6570\u91CF\u5DF2\u8FBE\u4E0A\u9650";
                    } else if (action == 5) {
                        draw_msg = "\u8BF7\u5148\u8D2D\u4E70\u53A8\u623F";
                    } else if (action == 6) {
                        draw_msg = "\u8BF7\u5148\u8D2D\u4E70\u6536\u94F6\u53F0";
                    }
                }
                // The message is wrapped to the width of the text box, and each line is drawn
                // lineHeight pixels below the one before.
                String[] lines_result = Utils.wrapText(GameState.defaultFont, draw_msg, pos_w);
                for (int i = 0; i < lines_result.length; i++) {
                    lines_str = lines_result[i];
                    GraphicsUtil.drawBlackText(graphics, lines_str, pos_x,
                            pos_y + i * GameState.lineHeight, 0);
                }
                break;
            case 2:
                drawMenu(graphics);
                sprites.frameAt(6).draw(graphics,
                        GameState.centerX,
                        GameState.centerY);
                // The shortfall text is drawn at the screen centre x, not at a box x, with only
                // its y taken from dialog box 1.
                pos_x = GameState.centerX;
                pos_y = GameState.centerY + subFrames[1].y;
                graphics.setFont(GameState.defaultFont);
                GraphicsUtil.drawBlackText(graphics, "\u91D1\u5E01\u4E0D\u8DB3,\u662F\u5426\u8D2D\u4E70\u91D1\u94B1\uFF1F", pos_x, pos_y, 17);
                break;
        }

    }
}
