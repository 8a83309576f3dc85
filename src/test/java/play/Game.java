package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.scene.Decoration;
import app.script.ScriptUtils;
import app.sound.MidiPlayer;
import app.ui.GameScreen;

import cat.platform.j2me.MyGameCanvas;

import cn.egame.terminal.paysdk.EgamePay;

import com.nordanex.ShanZhaiActivity;
import com.nordanex.achieve.AndroidSystem;

import game.CanvasHost;
import game.GameConfig;
import game.GameState;
import game.SimpleGame;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Drives the running game for the runner and the job tests, as a player would: it starts the
 * activity, touches its view, presses back and answers dialogs, and waits for frames or for a
 * condition while the game loop runs on its own thread and the main looper is run.
 */
public final class Game {
    /** The longest any wait for a condition may take, generous for busy machines. */
    private static final long BOUND_MS = 60000;

    public static ActivityController<ShanZhaiActivity> controller;

    private Game() {
    }

    public static ShanZhaiActivity start() {
        // Robolectric's media player plays only sources it is told about: the music is one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(ShanZhaiActivity.class).setup();
        return controller.get();
    }

    /**
     * New Game's intro with the game's loop off, for tests that drive the screens themselves: the
     * host only serves the assets while an idle MIDlet stands in for the game.
     */
    public static SimpleGame introWithoutLoop() {
        ShanZhaiActivity.currMIDlet = new MIDlet() {
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean unconditional) {}
        };
        Robolectric.buildActivity(ShanZhaiActivity.class).setup();
        GameState.loadSettings();
        SimpleGame game = new SimpleGame();
        game.setHost(new CanvasHost() {
            public void exit() {}
            public void repaint() {}
            public void serviceRepaints() {}
        });
        game.mapState.onEnter();
        game.mapState.initDefaultStart();
        GameState.musicOn = true; // as the main menu starts a new game
        ScriptUtils.loadMap(game, GameConfig.defaultMapName);
        return game;
    }

    /** A finger's tap: down, held for a couple of frames, up. */
    public static void tap(int x, int y) {
        send(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        send(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    public static void drag(int x1, int y1, int x2, int y2) {
        send(MotionEvent.ACTION_DOWN, x1, y1);
        frames(2);
        for (int i = 1; i <= 5; i++) {
            send(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
            frames(1);
        }
        send(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    public static void send(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        controller.get().view.onTouchEvent(e);
        e.recycle();
    }

    public static void back() {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Clicks 是 (yes) or 否 (no) on the dialog that is showing. */
    public static void answer(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Waits until the game loop has run n more frames, or has ended (the game was quit). */
    public static void frames(int n) {
        long target = MyGameCanvas.cycles + n * 1000L;
        until(() -> MyGameCanvas.cycles >= target || MyGameCanvas.exitApp, n + " frames");
    }

    /** Waits until some pixel of the back buffer's box (x, y, w, h) is argb (one look may catch a half-drawn frame). */
    public static void shows(int x, int y, int w, int h, int argb, String what) {
        until(() -> {
            for (int i = 0; i < w * h; i++) {
                if (AndroidSystem.instance.buff.bitmap.getPixel(x + i % w, y + i / w) == argb) {
                    return true;
                }
            }
            return false;
        }, what);
    }

    /** The state of the game's music Player (Player.STARTED while it plays), 0 while none is open. */
    public static int musicState() {
        MidiPlayer music = SimpleGame.instance.music;
        if (music == null) {
            return 0;
        }
        try {
            Field player = MidiPlayer.class.getDeclaredField("player");
            player.setAccessible(true);
            return ((Player) player.get(music)).getState();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One step through what the game puts up, as a player taps it away: the loading screen's
     * 点击屏幕继续, a text box, a message, an event's result box; 跳过 on the story screen and the CG;
     * the given option of a choice list (a tap selects it, a tap on the selected one confirms it).
     * Returns true when nothing is up, not even a timed message.
     */
    public static boolean answerScripts(int option) {
        SimpleGame game = SimpleGame.instance;
        if (SimpleGame.loadProgress < 100) {
            return false;
        }
        if (!SimpleGame.ready || GameState.fastMode || GameState.hasSms
                || GameState.soundOn && GameState.audioPlayer.enabled) {
            tap(180, 16);
        } else if (GameState.menuOpen || game.currentState == game.mapState && game.mapState.state == 100) {
            tap(620, 340);
        } else if (GameState.inputLocked) {
            tap(320, 137 + 58 * option);
        } else if (game.currentState == game.mapState && game.mapState.cgShowing) {
            tap(180, 16);
        } else {
            return !GameState.soundOn; // a timed message goes by itself, and takes taps meanwhile
        }
        return false;
    }

    /**
     * 开始 on the main menu, then the intro's scripts, each choice answered with its second option
     * (S07's 稍后再说), to the intro restaurant with its bottom menu free (requests/ALL-intro.txt).
     */
    public static void intro() {
        until(() -> SimpleGame.instance != null && SimpleGame.instance.mainMenuScreen.state == 2, "the main menu");
        tap(230, 160);
        BooleanSupplier free = () -> answerScripts(1) && GameState.scriptsIdle && GameState.toggles[1]
                && ScriptUtils.getVariable("next") != null && ScriptUtils.getVariable("next").getValue() > 0;
        until(free, "the intro restaurant");
        frames(5);
        until(free, "the intro restaurant");
    }

    /**
     * 开始 on the main menu, then the intro's scripts, each choice answered with its first option:
     * S07's 进入第一关 asks for the activation, which the test's own call sets paid, and level 1
     * loads; its script S10 then opens the setup guide.
     */
    public static void levelOne() {
        until(() -> SimpleGame.instance != null && SimpleGame.instance.mainMenuScreen.state == 2, "the main menu");
        tap(230, 160);
        EgamePay.setPaid(true);
        until(() -> answerScripts(0) && SimpleGame.instance.currentState == SimpleGame.instance.guideScene, "the guide");
        EgamePay.setPaid(false);
    }

    /**
     * Skips the open setup guide to its goal panel, with the kitchen and cashier the running day
     * needs placed where the intro has them, and taps it away: the day starts.
     */
    public static void skipGuide() {
        SimpleGame game = SimpleGame.instance;
        synchronized (game) {
            for (int type = -3; type >= -4; type--) {
                Decoration item = new Decoration(type, 0, game.mapState.map);
                item.load();
                item.setPosition(type == -3 ? 21 : 23, type == -3 ? 18 : 5);
                item.loaded = 1;
                game.mapState.map.placeActor(item);
            }
            game.guideScene.state = 9;
        }
        tap(320, 228);
        until(() -> game.currentState == game.mapState && game.mapState.playing, "the day");
    }

    /** Taps item i of the bottom menu (0 食材, 1 装修, 2 员工, 3 菜谱, 4 任务, 5 营业), opening it first. */
    public static void menu(int i) {
        GameScreen screen = SimpleGame.instance.mapState;
        until(() -> answerScripts(0), "the restaurant free");
        if (!screen.isAutoMode()) {
            tap(596, 340);
        }
        until(() -> screen.isAutoMode() && !screen.promoRunning, "the bottom menu");
        tap(55 + 106 * i, 250);
    }

    /**
     * Drags the item being placed (GameScreen.decorItem) by its first solid part towards cell (x, y)
     * (it follows the finger once the finger is two cells off its footprint), then taps it where
     * it is, which places it if it may stand there.
     */
    public static void place(int x, int y) {
        GameScreen screen = SimpleGame.instance.mapState;
        Decoration item = screen.decorItem;
        int[] part = item.partBounds[0];
        int dx = part[0] + part[2] / 2;
        int dy = part[1] + part[3] / 2;
        drag(screen.mapOffsetX + item.getScreenX() + dx, screen.mapOffsetY + item.getScreenY() + dy,
                screen.mapOffsetX + 16 * (x + y) + 16, screen.mapOffsetY + 8 * (y - x));
        frames(2);
        tap(screen.mapOffsetX + item.getScreenX() + dx, screen.mapOffsetY + item.getScreenY() + dy);
    }

    /** Waits, running the main looper, until the condition holds; fails past the bound. */
    public static void until(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + BOUND_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(5);
        }
    }

    /** Lets the game run for ms of real time, running the main looper. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            pause(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void pause(long ms) {
        idle();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
