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

import javax.microedition.lcdui.Graphics;

/**
 * Tutorial shown over the map. States 0 to 8 show lines[state] in a dialog, and state 9 shows a
 * summary of goldGoal and popularityGoal. onEnter loads the sprites and onExit releases them.
 */
public final class GuideScene implements GameState2 {

    /**
     * Static flag set when state 0 advances and cleared when state 9 finishes.
     */
    public static boolean guideActive = false;

    public int state;

    private Animator sprites;
    private Box[] buttons;
    private Box[] frames;
    private String[] lines;
    private SimpleGame game;

    public GuideScene(SimpleGame midlet) {
        // Nine lines, one per state 0 to 8. paint indexes lines[state], so a new text state needs
        // a new line.
        lines = new String[]{"我们做一些准备，然后开始营业。资金有限，请合理使用。",
            "请先购买餐厅必要装饰：厨房",
            "再购买餐厅必要装饰：收银台",
            "再购买餐厅必要装饰：桌椅",
            "我们开始雇佣必要员工：接待员",
            "我们再雇佣必要员工：厨师",
            "我们再雇佣必要员工：收银员",
            "我们再雇佣必要员工：服务员",
            "准备就绪，开始营业吧！"};
        game = midlet;
    }

    @Override
    public final void onExit() {
        if (sprites != null) {
            sprites.release();
        }
        sprites = null;
        buttons = null;
        frames = null;
    }

    /**
     * No range check. Any state outside 0 to 9 paints only the map and ignores input.
     */
    public final void setState(int i) {
        state = i;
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
        // The map is painted first so the dialog sits on top.
        game.mapState.paint(g);
        int txt_x = GameState.centerX + buttons[0].x;
        int txt_y = GameState.centerY + buttons[0].y;
        int max_width = buttons[0].width;
        switch (state) {
            default:
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                sprites.frameAt(4).draw(g, GameState.centerX, GameState.centerY);
                // Re-wrapped on every paint.
                String[] sub_lines = Utils.wrapText(GameState.defaultFont, lines[state], max_width);
                for (int i = 0; i < sub_lines.length; i++) {
                    GraphicsUtil.drawBlackText(g, sub_lines[i], txt_x, txt_y + GameState.lineHeight * i, 0);
                }
                break;
            }
            case 9: {
                sprites.frameAt(29).draw(g, GameState.centerX, GameState.centerY);
                int x = GameState.centerX + frames[0].x;
                int y = GameState.centerY + frames[0].y;

                String val = "" + GameState.goldGoal;
                GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, val, x, y, true, GameState.viewWidthConst, GameState.viewHeightConst);

                x = GameState.centerX + frames[1].x;
                y = GameState.centerY + frames[1].y;

                val = "" + GameState.popularityGoal;
                GraphicsUtil.drawDigitString(g, GameState.blueDigitsImage, 13, val, x, y, true, GameState.viewWidthConst, GameState.viewHeightConst);
                
                break;
            }
        }
    }

    @Override
    public final void onEnter() {
        state = 0;
        if (sprites == null) {
            sprites = new Animator("/rpg/sprite/U01");
            buttons = sprites.frameAt(4).getBoxes();
            frames = sprites.frameAt(29).getBoxes();
        }
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        switch (state) {
            default:
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (Utils.isInRect(x, y, GameState.centerX + buttons[1].x, GameState.centerY + buttons[1].y, buttons[1].width, buttons[1].height)) {
                    game.onKeyPressed(-6);
                    break;
                }
                break;
            case 9:
                if (Utils.isInRect(x, y, GameState.centerX + frames[2].x, GameState.centerY + frames[2].y, frames[2].width, frames[2].height)) {
                    game.onKeyPressed(-6);
                    break;
                }
                break;
        }
    }

    @Override
    public final void update() {
        switch (state) {
            default:
                break;
            // States 1 to 3 open shopState at a menu index, and 4 to 7 open hireScreen at a
            // category. This method itself only moves 0 to 1 and 8 to 9.
            case 0:
                if (GameState.isKindFiveOrSix()) {
                    state = 1;
                    guideActive = true;
                    // Map loads clear introMode; the map and the hire screen move the guide on
                    // after each purchase only while it is set. restartGame clears it at the end.
                    game.mapState.introMode = true;
                    game.mapState.hudVisible = true;
                    game.mapState.tipsOn = true;
                }
                break;
            case 1:
                if (GameState.isKindFiveOrSix()) {
                    game.setGameState(game.shopState, false, true, false);
                    game.shopState.setMenuIndex(1);
                }
                break;
            case 2:
                if (GameState.isKindFiveOrSix()) {
                    game.setGameState(game.shopState, false, true, false);
                    game.shopState.setMenuIndex(2);
                }
                break;
            case 3:
                if (GameState.isKindFiveOrSix()) {
                    game.setGameState(game.shopState, false, true, false);
                    game.shopState.setMenuIndex(0);
                }
                break;
            case 4:
                if (GameState.isKindFiveOrSix()) {
                    game.setGameState(game.hireScreen, false, true, false);
                    game.hireScreen.setCategory(2);
                }
                break;
            case 5:
                if (GameState.isKindFiveOrSix()) {
                    game.setGameState(game.hireScreen, false, true, false);
                    game.hireScreen.setCategory(0);
                }
                break;
            case 6:
                if (GameState.isKindFiveOrSix()) {
                    game.setGameState(game.hireScreen, false, true, false);
                    game.hireScreen.setCategory(3);
                }
                break;
            case 7:
                if (GameState.isKindFiveOrSix()) {
                    game.setGameState(game.hireScreen, false, true, false);
                    game.hireScreen.setCategory(1);
                }
                break;
            case 8:
                if (GameState.isKindFiveOrSix()) {
                    state = 9;
                }
                break;
            case 9:
                if (GameState.isKindFiveOrSix()) {
                    // Finishing clears the visited flag at the current index, hides the HUD and
                    // menu, and returns to the map.
                    guideActive = false;
                    game.mapState.map.floorOptions[game.mapState.map.floorIndex] = false;
                    game.mapState.hudVisible = false;
                    game.mapState.tipsOn = false;
                    game.mapState.state = 0;
                    game.setGameState(game.mapState, true, false, false);
                    game.mapState.restartGame();
                    ScriptUtils.saveSlots(game, 3);
                    ScriptUtils.addMessage("自动保存", false);
                }
                break;
        }
        // Called on every update in every state.
        GameState.resetState();
    }

    @Override
    public final void onPointerReleased(int x, int y) {
        GameState.resetState();
    }
}
