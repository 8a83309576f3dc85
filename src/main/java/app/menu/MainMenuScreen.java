/*
 * Runs the title screen as a state machine driven from three sides: paint draws the current state,
 * the pointer handlers turn taps inside frame boxes into listener key codes -6 or -7, and update
 * acts on the GameState input checks to change state. onEnter must run before any state past the
 * logo is painted, because it builds the cover animator, the box arrays read from its frames and
 * the wrapped help and credit lines, and onExit drops them all. The logo splash loads its own
 * images in paint and then hands over to state 1, whose intro animation leads to the menu once
 * update sees it finish. The help and credit scrolls share GameState.frameCount and stepTotal,
 * which are reset when states 5 or 6 are entered.
 */
package app.menu;

import app.sprite.Animator;
import app.sprite.Box;
import app.storage.RecordStoreWriter;
import app.util.GraphicsUtil;
import app.util.Utils;
import app.script.ScriptUtils;
import game.GameConfig;
import game.GameState;
import game.GameState2;
import game.SimpleGame;

import android.content.Intent;
import android.net.Uri;

import com.nordanex.ShanZhaiActivity;
import com.nortator.ttkxct.xc.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title screen run as a state machine. State 0 is the logo splash and 1 is the cover intro. States
 * 2–7 are the main menu with one option highlighted: start, load, music toggle, help, credits and
 * exit, as update acts on them. State 8 is the save-slot list, 10 help, 11 credits and 12 the exit
 * prompt.
 */
public final class MainMenuScreen implements GameState2 {
    /**
     * Credit lines wrapped to the width of creditBoxes[0]; onEnter rebuilds them and onExit sets
     * them to null, so drawCredits needs an onEnter first.
     */
    public static String[] creditLines;
    /**
     * Help lines from wrapText(helpBoxes[0].width), with the same onEnter and onExit lifetime as
     * creditLines.
     */
    public static String[] helpLines;
    /**
     * Number of logo images paint found in its last load; it decides when the splash ends.
     */
    private static int logoCount = 1;
    /**
     * paint counts logoTicks up to this value before moving on, so with 40 each logo is drawn on
     * 41 paints, the last being the paint that advances.
     */
    public static int logoFrameDelay = 40;
    /**
     * Loaded on every onEnter and drawn at the top-left corner in states 2 to 7.
     */
    private Image moreGamesImage;
    /**
     * Filled on the first paint of state 0; each entry is set to null once its logo has been
     * shown.
     */
    public Image[] logoImages;
    public int state;
    /**
     * Index of the logo being shown, from 0 up to logoCount - 1.
     */
    public int logoIndex;
    /**
     * Boxes of cover frame 17: [0] places the no-save message and [1] is the tap area that sends
     * -7.
     */
    public Box[] noSaveBoxes;
    /**
     * Boxes of cover frame 16: [1] gives the prompt's y, [2] sends -6 and [3] sends -7 when
     * tapped.
     */
    public Box[] loadBoxes;
    /**
     * 0 is the no-save message and 1 the load prompt; read only while dialogShown is true.
     */
    public int dialogType;
    /**
     * Kept in 0..slotCount-1 by update's wrap-around; taps set 0 to 3.
     */
    public int selectedSlot;
    public int logoTicks;
    /**
     * Boxes of cover frame 12: 0 to 3 place the slot labels, 4 onward the slot text, 8 to 11 are
     * the slot tap areas and 12 the tap area that sends -7.
     */
    private Box[] slotBoxes;
    /**
     * Boxes of cover frame 13: [0] is the scroll window and [1] the tap area that sends -7.
     */
    private Box[] helpBoxes;
    /**
     * Boxes of cover frame 14, laid out as helpBoxes.
     */
    private Box[] creditBoxes;
    /**
     * Boxes of cover frame 15: [0] sends -6 and [1] sends -7.
     */
    private Box[] exitBoxes;
    private Animator cover;
    /**
     * 0 for the intro action set in onEnter, 1 once update sees the intro finish.
     */
    private int actionIndex;
    /**
     * 1 for the intro, then -1 once the intro has finished.
     */
    private int loopCount;
    /**
     * Set by update when the intro finishes and cleared by each onEnter.
     */
    private boolean introDone;
    /**
     * Boxes of cover frame 8: boxes 0 to 4 and 7 map to menu options, and box 8 places the
     * music-off icon.
     */
    private Box[] menuBoxes;
    /**
     * Four labels, matching the four slot tap areas checked in onPointerPressed.
     */
    private final String[] menuItems = {"存档一", "存档二", "存档三", "自动存档"};
    private final String readPrompt = "是否读取存档";
    private final String noSaveText = "无存档";
    public boolean dialogShown = false;
    public SimpleGame listener;

    /**
     * Only stores the listener; all images and boxes wait for onEnter and paint.
     */
    public MainMenuScreen(SimpleGame listener) {
        this.listener = listener;
    }

    /**
     * Splits the fixed help text on '|' and wraps each piece to maxWidth with
     * GameConfig.defaultFont, joining every wrapped line into one array in order.
     */
    public static String[] wrapText(int maxWidth) {
        String[] splitString = Utils.splitString("确定：确定|返回/操作：返回/操作|系统图标：系统菜单|点击屏幕左侧的方向键图标:|上/下/左/右移动画面|点击确定：确定|点击食材图标：购买食材|点击装修图标：购买装饰|点击员工图标：雇用员工|点击菜谱图标：菜谱升级|点击商城图标：打开商店|点击任务图标：任务目标|点击营业、停业图标：营业/停业|食材：餐厅必须的消耗品，要保持充足。|装饰：可以对餐厅进行装饰，|有些装饰能增加餐厅的人气。|员工：可以雇用必须的员工来餐厅工作。|菜谱：可以学习升级菜品，|菜品等级越高给你带来的收入越高。|商店：购买一些增值服务。|目标：查看当前和其他关卡的任务目标。|人气：餐厅的人气值越高，|来餐厅的客人也就越多。|", "|");
        Vector vector = new Vector();
        for (int i = 0; i < splitString.length; i++) {
            String[] wrapped = Utils.wrapText(GameConfig.defaultFont, splitString[i], maxWidth);
            for (int j = 0; j < wrapped.length; j++) {
                vector.addElement(wrapped[j]);
            }
        }
        // The array is sized to exactly the number of wrapped lines.
        String[] lines = new String[vector.size()];
        vector.copyInto(lines);
        return lines;
    }

    // Scrolls the credit text upwards inside its box, starting over once it has passed
    private void drawCredits(Graphics graphics) {
        // Cover frame 14 is the credits background.
        this.cover.frameAt(14).draw(graphics, GameState.centerX, GameState.centerY);
        int ticks = GameState.stepTotal + 1;
        GameState.stepTotal = ticks;
        // stepTotal is held at the threshold once reached, so the pause happens only once. With
        // getFramesPerSecond() at 30, the text waits about 30 paints, then rises 2 pixels on every
        // paint.
        if (ticks >= GameState.getFramesPerSecond()) {
            GameState.stepTotal = GameState.getFramesPerSecond();
            GameState.frameCount += 2;
            // Once the text has scrolled past its full height, frameCount jumps to minus the box
            // height so the first line re-enters at the box's bottom edge; with 20 lines of height
            // 16 and a 200-pixel box, the wrap happens after 320 and restarts at -200.
            if (GameState.frameCount > creditLines.length * GameState.lineHeight) {
                GameState.frameCount = -this.creditBoxes[0].height;
            }
        }
        int left = GameState.centerX + this.creditBoxes[0].x;
        int top = GameState.centerY + this.creditBoxes[0].y;
        graphics.setFont(GameConfig.defaultFont);
        graphics.setColor(0);
        graphics.setClip(left, top, this.creditBoxes[0].width, this.creditBoxes[0].height);
        for (int i = 0; i < creditLines.length; i++) {
            // Line i is drawn at top + i × lineHeight − frameCount, so a larger frameCount moves
            // every line up.
            GraphicsUtil.drawText(graphics, creditLines[i], left, ((GameState.lineHeight * i) + top) - GameState.frameCount, 0);
        }
        graphics.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
    }

    // Scrolls the help text upwards inside its box, starting over once it has passed
    private void drawHelp(Graphics graphics) {
        // Cover frame 13 is the help background; the pause and scroll below match drawCredits.
        this.cover.frameAt(13).draw(graphics, GameState.centerX, GameState.centerY);
        int ticks = GameState.stepTotal + 1;
        GameState.stepTotal = ticks;
        if (ticks >= GameState.getFramesPerSecond()) {
            GameState.stepTotal = GameState.getFramesPerSecond();
            GameState.frameCount += 2;
            if (GameState.frameCount > helpLines.length * GameState.lineHeight) {
                GameState.frameCount = -this.helpBoxes[0].height;
            }
        }
        int left = GameState.centerX + this.helpBoxes[0].x;
        int top = GameState.centerY + this.helpBoxes[0].y;
        graphics.setFont(GameConfig.defaultFont);
        graphics.setColor(0);
        graphics.setClip(left, top, this.helpBoxes[0].width, this.helpBoxes[0].height);
        for (int i = 0; i < helpLines.length; i++) {
            GraphicsUtil.drawText(graphics, helpLines[i], left, ((GameState.lineHeight * i) + top) - GameState.frameCount, 0);
        }
        graphics.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
    }

    /**
     * Drags are ignored on this screen.
     */
    @Override
    public final void onPointerDragged(int x, int y) {
    }

    /**
     * Drops the cover and every box array, including the static text arrays. These are rebuilt
     * only by onEnter, so paint and input must not run between onExit and the next onEnter.
     */
    @Override
    public final void onExit() {
        // The animator is released before its reference is dropped.
        if (this.cover != null) {
            this.cover.release();
        }
        this.cover = null;
        this.menuBoxes = null;
        this.slotBoxes = null;
        this.noSaveBoxes = null;
        this.loadBoxes = null;
        this.creditBoxes = null;
        creditLines = null;
        this.helpBoxes = null;
        helpLines = null;
        this.exitBoxes = null;
        if (this.logoImages != null) {
            for (int i = 0; i < this.logoImages.length; i++) {
                if (this.logoImages[i] != null) {
                    this.logoImages[i] = null;
                }
            }
        }
        this.logoImages = null;
    }

    /**
     * The screen keeps nothing in saves, so read and write do nothing.
     */
    @Override
    public final void read(DataInputStream dataInputStream) {
    }

    @Override
    public final void write(RecordStoreWriter recordStoreWriter) {
    }

    @Override
    public final void paint(Graphics graphics) {
        if (this.state == 0) {
            // The logo images are loaded once, on the first paint of state 0.
            if (this.logoImages == null) {
                Vector vector = new Vector();
                // Loads /logo0.png, /logo1.png, ... up to the first missing one
                for (int i = 0; i < 99; i++) {
                    Image image = null;
                    try {
                        // A missing file leaves image null, because the IOException is ignored.
                        image = Image.createImage("/logo" + i + ".png");
                    } catch (IOException ignored) {
                    }
                    // Without /logo0.png the splash is skipped: music is started or stopped by
                    // GameState.vibrationOn and the screen goes straight to state 1.
                    if (image == null) {
                        if (i != 0) {
                            break;
                        }
                        if (GameState.vibrationOn) {
                            this.listener.startMusic();
                        } else {
                            this.listener.stopMusic();
                        }
                        setState(1);
                        return;
                    } else {
                        vector.addElement(image);
                    }
                }
                logoCount = vector.size();
                this.logoImages = new Image[logoCount];
                vector.copyInto(this.logoImages);
                vector.removeAllElements();
            }
            // -1 sets the colour to white, so the logos are shown on a white background.
            graphics.setColor(-1);
            graphics.fillRect(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
            // Anchor 3 is HCENTER | VCENTER, so the logo is centred in the view.
            graphics.drawImage(this.logoImages[this.logoIndex], GameState.viewWidthConst >> 1, GameState.viewHeightConst >> 1, 3);
            if (this.logoTicks < logoFrameDelay) {
                this.logoTicks++;
                return;
            }
            this.logoTicks = 0;
            // Each logo is released before the next one is shown, and after the last one the whole
            // array is dropped.
            if (this.logoIndex < logoCount - 1) {
                this.logoImages[this.logoIndex] = null;
                this.logoIndex++;
                return;
            }
            this.logoImages = null;
            // The same music choice as the skipped-splash path.
            if (GameState.vibrationOn) {
                this.listener.startMusic();
            } else {
                this.listener.stopMusic();
            }
            setState(1);
        } else if (this.state == 1) {
            // Draws the intro action; update watches it finish.
            this.cover.draw(graphics, GameState.centerX, GameState.centerY);
        } else if (this.state == 2 || this.state == 3 || this.state == 4 || this.state == 5 || this.state == 6 || this.state == 7) {
            this.cover.restart();
            this.cover.draw(graphics, GameState.centerX, GameState.centerY);
            // With music off, cover frame 24 is drawn over the position of menuBoxes[8] as the off
            // marker.
            if (!GameState.vibrationOn) {
                this.cover.frameAt(24).draw(graphics, GameState.centerX + this.menuBoxes[8].x, GameState.centerY + this.menuBoxes[8].y);
            }
            // Drawn at the top-left corner, where onPointerReleased treats a tap inside 100×100
            // pixels as opening the games page.
            graphics.drawImage(this.moreGamesImage, 0, 0, 0);
        } else if (this.state == 8) {
            this.cover.frameAt(12).draw(graphics, GameState.centerX, GameState.centerY);
            graphics.setFont(GameState.defaultFont);
            graphics.setColor(0);
            for (int i = 0; i < this.menuItems.length; i++) {
                GraphicsUtil.drawText(graphics, this.menuItems[i], GameState.centerX + this.slotBoxes[i].x, GameState.centerY + this.slotBoxes[i].y, 0);
            }
            for (int slot = 0; slot < GameState.slotCount; slot++) {
                int left = GameState.centerX + this.slotBoxes[slot + 4].x;
                int top = GameState.centerY + this.slotBoxes[slot + 4].y;
                int halfWidth = this.slotBoxes[slot + 4].width >> 1;
                if (GameState.slotExists[slot]) {
                    // Anchor 17 is HCENTER | TOP, drawn at left plus half the box width, so the
                    // text is centred horizontally in its slot box.
                    GraphicsUtil.drawText(graphics, String.valueOf(GameState.slotTitles[slot]) + GameState.slotInfos[slot], left + halfWidth, top, 17);
                } else {
                    GraphicsUtil.drawText(graphics, "无存档", left + halfWidth, top, 17);
                }
            }
            if (this.dialogShown) {
                if (this.dialogType == 0) {
                    this.cover.frameAt(17).draw(graphics, GameState.centerX, GameState.centerY);
                    // The message is centred vertically in noSaveBoxes[0]: a 40-pixel box with
                    // lineHeight 16 puts its top 12 pixels down.
                    GraphicsUtil.drawOutlinedText(graphics, "无存档", GameState.centerX, GameState.centerY + this.noSaveBoxes[0].y + ((this.noSaveBoxes[0].height - GameState.lineHeight) >> 1), 17, 0);
                } else if (this.dialogType == 1) {
                    this.cover.frameAt(16).draw(graphics, GameState.centerX, GameState.centerY);
                    GraphicsUtil.drawOutlinedText(graphics, "是否读取存档", GameState.centerX, GameState.centerY + this.loadBoxes[1].y, 17, 0);
                }
            }
        } else if (this.state == 10) {
            drawHelp(graphics);
        } else if (this.state == 11) {
            drawCredits(graphics);
        } else if (this.state == 12) {
            this.cover.frameAt(15).draw(graphics, GameState.centerX, GameState.centerY);
            // The exit prompt is drawn one line above the centre.
            GraphicsUtil.drawOutlinedText(graphics, "是否退出游戏", GameState.centerX, GameState.centerY - GameState.lineHeight, 17, 0);
        }
    }

    @Override
    public final void onEnter() {
        // Cleared on each entry so the intro check in update starts over.
        this.introDone = false;
        // The cover animator and menuBoxes survive repeated onEnter calls and are rebuilt only
        // after onExit. Action 0 with one loop is the intro that state 1 waits for.
        if (this.cover == null) {
            this.cover = new Animator("/rpg/sprite/Cover");
            this.actionIndex = 0;
            this.loopCount = 1;
            this.cover.setActionIndex(this.actionIndex);
            this.cover.setLoops(this.loopCount);
            this.menuBoxes = this.cover.frameAt(8).getBoxes();
        }
        // If the image fails to load, the error is printed and moreGamesImage keeps its previous
        // value.
        try {
            this.moreGamesImage = Image.createImage("/moregame.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each entry starts the slot list at the first slot.
        this.selectedSlot = 0;
        // These box arrays are re-read on every entry, unlike menuBoxes.
        this.slotBoxes = this.cover.frameAt(12).getBoxes();
        this.loadBoxes = this.cover.frameAt(16).getBoxes();
        this.noSaveBoxes = this.cover.frameAt(17).getBoxes();
        this.helpBoxes = this.cover.frameAt(13).getBoxes();
        // The help lines depend on helpBoxes[0].width, so they must be built after helpBoxes is
        // set.
        helpLines = wrapText(this.helpBoxes[0].width);
        this.creditBoxes = this.cover.frameAt(14).getBoxes();
        // The credit text is split on '|' and includes the app name read from the Android string
        // resources.
        String[] splitString = Utils.splitString("游戏名称：|" + ShanZhaiActivity.getInstance().getString(R.string.app_name) + "|游戏类型：|模拟经营|客服电话：|4000000000|开发商：|示例游戏工作室|免责声明：|本游戏的版权归示例游戏工作室所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，示例运营商对此不承担任何法律责任。", "|");
        Vector vector = new Vector();
        for (int i = 0; i < splitString.length; i++) {
            // Each piece is wrapped to the credits box width, as wrapText does for help.
            String[] wrapped = Utils.wrapText(GameConfig.defaultFont, splitString[i], this.creditBoxes[0].width);
            for (int j = 0; j < wrapped.length; j++) {
                vector.addElement(wrapped[j]);
            }
        }
        String[] lines = new String[vector.size()];
        vector.copyInto(lines);
        creditLines = lines;
        this.exitBoxes = this.cover.frameAt(15).getBoxes();
    }

    /**
     * Only states 5 and 6, the help and credit options, reset the scroll counters, so reaching
     * either one, by tap or by leaving help or credits, restarts the next scroll from the top.
     */
    public final void setState(int newState) {
        this.state = newState;
        switch (newState) {
            case 5:
            case 6:
                GameState.frameCount = 0;
                GameState.stepTotal = 0;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        // The same tap is tested against the bottom-right 80×40 area and the menu boxes.
        if (this.state == 2 || this.state == 3 || this.state == 4 || this.state == 5 || this.state == 6 || this.state == 7) {
            if (Utils.isInRect(x, y, GameState.viewWidthConst - 80, GameState.viewHeightConst - 40, 80, 40)) {
                this.listener.onKeyPressed(-7);
            }
            // The last box is never a tap target.
            for (int i = 0; i < this.menuBoxes.length - 1; i++) {
                if (Utils.isInRect(x, y, GameState.centerX + this.menuBoxes[i].x, GameState.centerY + this.menuBoxes[i].y, this.menuBoxes[i].width, this.menuBoxes[i].height)) {
                    // Box index maps to option state: 0 to start (2), 1 to load (3), 2 to music
                    // (4), 3 to help (5), 4 to exit (7) and 7 to credits (6); boxes 5 and 6 do
                    // nothing. Each hit then sends -6 to the listener.
                    switch (i) {
                        case 0:
                            setState(2);
                            this.listener.onKeyPressed(-6);
                            return;
                        case 1:
                            setState(3);
                            this.listener.onKeyPressed(-6);
                            return;
                        case 2:
                            setState(4);
                            this.listener.onKeyPressed(-6);
                            return;
                        case 3:
                            setState(5);
                            this.listener.onKeyPressed(-6);
                            return;
                        case 4:
                            setState(7);
                            this.listener.onKeyPressed(-6);
                            return;
                        case 7:
                            setState(6);
                            this.listener.onKeyPressed(-6);
                            return;
                        default:
                            return;
                    }
                }
            }
        } else if (this.state == 10) {
            // In help and credits, box [1] is the only tap target and sends -7.
            if (Utils.isInRect(x, y, GameState.centerX + this.helpBoxes[1].x, GameState.centerY + this.helpBoxes[1].y, this.helpBoxes[1].width, this.helpBoxes[1].height)) {
                this.listener.onKeyPressed(-7);
            }
        } else if (this.state == 11) {
            if (Utils.isInRect(x, y, GameState.centerX + this.creditBoxes[1].x, GameState.centerY + this.creditBoxes[1].y, this.creditBoxes[1].width, this.creditBoxes[1].height)) {
                this.listener.onKeyPressed(-7);
            }
        } else if (this.state == 12) {
            if (Utils.isInRect(x, y, GameState.centerX + this.exitBoxes[1].x, GameState.centerY + this.exitBoxes[1].y, this.exitBoxes[1].width, this.exitBoxes[1].height)) {
                this.listener.onKeyPressed(-7);
            } else if (Utils.isInRect(x, y, GameState.centerX + this.exitBoxes[0].x, GameState.centerY + this.exitBoxes[0].y, this.exitBoxes[0].width, this.exitBoxes[0].height)) {
                this.listener.onKeyPressed(-6);
            }
        } else if (this.state == 8) {
            // The slotBoxes[12] area sends -7 whether or not a dialog is shown.
            if (Utils.isInRect(x, y, GameState.centerX + this.slotBoxes[12].x, GameState.centerY + this.slotBoxes[12].y, this.slotBoxes[12].width, this.slotBoxes[12].height)) {
                this.listener.onKeyPressed(-7);
            }
            if (!this.dialogShown) {
                // Slot tap areas are slotBoxes 8 to 11; the slot is selected before -6 is sent.
                for (int slot = 0; slot < 4; slot++) {
                    if (Utils.isInRect(x, y, GameState.centerX + this.slotBoxes[slot + 8].x, GameState.centerY + this.slotBoxes[slot + 8].y, this.slotBoxes[slot + 8].width, this.slotBoxes[slot + 8].height)) {
                        this.selectedSlot = slot;
                        this.listener.onKeyPressed(-6);
                        return;
                    }
                }
            } else if (this.dialogType == 0) {
                // The no-save message is dismissed only through noSaveBoxes[1].
                if (Utils.isInRect(x, y, GameState.centerX + this.noSaveBoxes[1].x, GameState.centerY + this.noSaveBoxes[1].y, this.noSaveBoxes[1].width, this.noSaveBoxes[1].height)) {
                    this.listener.onKeyPressed(-7);
                }
            } else if (this.dialogType == 1) {
                if (Utils.isInRect(x, y, GameState.centerX + this.loadBoxes[2].x, GameState.centerY + this.loadBoxes[2].y, this.loadBoxes[2].width, this.loadBoxes[2].height)) {
                    this.listener.onKeyPressed(-6);
                } else if (Utils.isInRect(x, y, GameState.centerX + this.loadBoxes[3].x, GameState.centerY + this.loadBoxes[3].y, this.loadBoxes[3].width, this.loadBoxes[3].height)) {
                    this.listener.onKeyPressed(-7);
                }
            }
        }
    }

    /**
     * Advances the state for the input reported by the GameState isKind checks.
     * GameState.resetState() runs after every branch.
     */
    @Override
    public final void update() {
        switch (this.state) {
            case 1:
                // When the intro action is done, the cover switches to action 1 with loop count
                // -1, loads settings and moves on to state 2 in the same update.
                this.cover.restart();
                if (this.cover.isDone()) {
                    this.actionIndex = 1;
                    this.loopCount = -1;
                    this.cover.setActionIndex(this.actionIndex);
                    this.cover.setLoops(this.loopCount);
                    this.introDone = true;
                    GameState.loadSettings();
                }
                // introDone is set only by the branch above, so the menu follows directly on the
                // update that sees the intro finish.
                if (this.introDone) {
                    setState(2);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Only the highlighted option is acted on.
                if (GameState.isKindFiveOrSix()) {
                    switch (this.state) {
                        case 2:
                            // onExit() runs before the map state starts, so this screen must go
                            // through onEnter again before it paints.
                            GameState.musicOn = true;
                            onExit();
                            this.listener.mapState.onEnter();
                            this.listener.mapState.initDefaultStart();
                            ScriptUtils.loadMap(this.listener, GameConfig.defaultMapName);
                            break;
                        case 3:
                            setState(8);
                            break;
                        case 4:
                            // The toggle flips vibrationOn and starts or stops music to match;
                            // paint uses the same flag for the splash music and the off icon.
                            GameState.vibrationOn = !GameState.vibrationOn;
                            if (GameState.vibrationOn) {
                                this.listener.startMusic();
                            } else {
                                this.listener.stopMusic();
                            }
                            break;
                        case 5:
                            setState(10);
                            break;
                        case 6:
                            setState(11);
                            break;
                        case 7:
                            setState(12);
                            break;
                    }
                }
                break;
            case 8:
                // While a dialog is shown, slot navigation is blocked and input only answers the
                // dialog.
                if (this.dialogShown) {
                    if (this.dialogType == 0) {
                        if (GameState.isKindSeven()) {
                            this.dialogShown = false;
                        }
                    } else if (this.dialogType == 1) {
                        if (GameState.isKindFiveOrSix()) {
                            // Loading first drops this screen's resources, reads the SMS record if
                            // its store exists, saves it again and then loads the game state of
                            // selectedSlot.
                            onExit();
                            if (GameState.hasRecordStore(GameState.smsStoreName)) {
                                GameState.loadSmsRecord();
                            }
                            GameState.saveSmsRecord();
                            ScriptUtils.loadGameState(this.listener, this.selectedSlot);
                            this.dialogShown = false;
                        } else if (GameState.isKindSeven()) {
                            this.dialogShown = false;
                        }
                    }
                    GameState.resetState();
                    break;
                }
                if (GameState.isKindOne()) {
                    // Selection wraps at both ends: with slotCount 4, moving up from 0 gives 3 and
                    // moving down from 3 gives 0.
                    this.selectedSlot--;
                    if (this.selectedSlot < 0) {
                        this.selectedSlot = GameState.slotCount - 1;
                    }
                } else if (GameState.isKindTwo()) {
                    this.selectedSlot++;
                    if (this.selectedSlot > GameState.slotCount - 1) {
                        this.selectedSlot = 0;
                    }
                } else if (GameState.isKindFiveOrSix()) {
                    // Confirming picks the dialog by slotExists: type 1 asks to load, type 0
                    // reports no save.
                    if (GameState.slotExists[this.selectedSlot]) {
                        this.dialogType = 1;
                        this.dialogShown = true;
                    } else {
                        this.dialogType = 0;
                        this.dialogShown = true;
                    }
                } else if (GameState.isKindSeven()) {
                    // Leaving the slot list returns to the highlighted load option, state 3, with
                    // the selection back at slot 0.
                    this.selectedSlot = 0;
                    setState(3);
                }
                break;
            case 9:
            default:
                break;
            case 10:
                // Either input leaves help for the highlighted help option, state 5, and clears
                // the scroll counters.
                if (GameState.isKindFiveOrSix() || GameState.isKindSeven()) {
                    setState(5);
                    GameState.frameCount = 0;
                    GameState.stepTotal = 0;
                }
                break;
            case 11:
                if (GameState.isKindFiveOrSix() || GameState.isKindSeven()) {
                    setState(6);
                    GameState.frameCount = 0;
                    GameState.stepTotal = 0;
                }
                break;
            case 12:
                // Confirming the exit prompt ends the game through SimpleGame.instance; going back
                // returns to the highlighted exit option, state 7.
                if (GameState.isKindFiveOrSix()) {
                    SimpleGame.instance.exitGame();
                } else if (GameState.isKindSeven()) {
                    setState(7);
                }
                break;
        }
        GameState.resetState();
    }

    @Override
    public final void onPointerReleased(int x, int y) {
        // A tap in the main menu's top-left corner opens the games page, on its release
        if (this.state >= 2 && this.state <= 7 && x < 100 && y < 100) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("http://games.example"));
            ShanZhaiActivity.getInstance().startActivity(intent);
        }
        // Input state is cleared on every release, in any state.
        GameState.resetState();
    }
}
