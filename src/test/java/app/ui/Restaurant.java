package app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.scene.Decoration;

import com.nordanex.ShanZhaiActivity;
import com.nordanex.achieve.AndroidSystem;

import game.CanvasHost;
import game.GameState;
import game.SimpleGame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.robolectric.Robolectric;

/**
 * Runs the game as its loop does, one frame at a time on the test thread: each frame updates the
 * game and paints it into AndroidSystem's back buffer. The activity hosts the assets; an idle
 * MIDlet stands in for MainLet, so the loop thread never starts. Touches go to SimpleGame as the
 * canvas passes them on. Every red alert and every popup the restaurant queues is noted.
 */
final class Restaurant {
    /** The most frames any wait may take: a whole business day is about 4500. */
    static final int BOUND = 50000;

    static SimpleGame game;
    static GameScreen screen;
    static final List<String> alerts = new ArrayList<>();
    /** Every gold or popularity popup queued, as "gold 250" or "popularity -1". */
    static final List<String> popups = new ArrayList<>();
    private static final Set<Object> noted = Collections.newSetFromMap(new IdentityHashMap<>());

    private Restaurant() {
    }

    /** New Game on the main menu, through the loading screen into the intro restaurant. */
    static void newGame() {
        ShanZhaiActivity.currMIDlet = new MIDlet() {
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean unconditional) {}
        };
        Robolectric.buildActivity(ShanZhaiActivity.class).setup();
        game = new SimpleGame();
        game.setHost(new CanvasHost() {
            public void exit() {}
            public void repaint() {
                game.paint(AndroidSystem.instance.buff.getGraphics());
            }
            public void serviceRepaints() {}
        });
        screen = game.mapState;
        until(() -> game.mainMenuScreen.state == 2, "the main menu");
        tap(230, 160);
        until(() -> SimpleGame.loadProgress >= 100, "the loading screen");
        tap(320, 300);
        until(() -> game.currentState == screen && SimpleGame.ready, "the restaurant");
    }

    /** One turn of the game loop; the main looper runs too (the billing stand-in answers there). */
    static void frame() {
        game.update();
        paint();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Paints the game, noting the alerts and popups it has queued. */
    static void paint() {
        game.paint(AndroidSystem.instance.buff.getGraphics());
        for (Object alert : screen.pendingMessages) {
            if (noted.add(alert)) {
                alerts.add((String) field(alert, "text"));
            }
        }
        for (Object popup : screen.pendingPopups) {
            if (noted.add(popup)) {
                popups.add(((Boolean) field(popup, "isCash") ? "gold " : "popularity ") + field(popup, "amount"));
            }
        }
    }

    /** A private field's value, for what the game keeps to itself (an alert's text). */
    static Object field(Object of, String name) {
        try {
            Field field = of.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** Runs frames until the condition holds; fails past the bound. */
    static void until(BooleanSupplier condition, String what) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("never reached: " + what, i < BOUND);
            frame();
        }
    }

    /** True while nothing is shown over the restaurant and no script runs. */
    static boolean free() {
        return game.currentState == screen && GameState.scriptsIdle && !GameState.fastMode && !GameState.inputLocked
                && !GameState.hasSms && !GameState.menuOpen && !GameState.soundOn && !screen.cgShowing
                && screen.state != 100;
    }

    /**
     * One step of answering what is shown over the restaurant as a player would: taps a text or
     * message box on, takes the last choice of a list (稍后再说 when asked to go on to the next
     * level), skips the CG and taps an event's result on. With nothing shown, one frame runs.
     */
    static void answer() {
        if (GameState.fastMode || GameState.hasSms || GameState.menuOpen || GameState.soundOn) {
            tap(320, 300);
        } else if (GameState.inputLocked) {
            // A tap selects the choice; a tap on the selected one takes it.
            tap(320, 137 + 58 * (GameState.textLines.length - 1));
        } else if (screen.state == 100) {
            tap(620, 340);
        } else if (screen.cgShowing) {
            tap(320, 226);
        } else {
            frame();
        }
    }

    /** Runs the game, answering what it shows, until the condition holds; fails past the bound. */
    static void play(BooleanSupplier condition, String what) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("never reached: " + what, i < BOUND);
            answer();
        }
    }

    /** Into the intro restaurant, past its welcome and the scripts that follow it. */
    static void intro() {
        newGame();
        play(() -> free() && !screen.foodShopLocked && screen.pendingPopups.isEmpty(), "the intro's menu unlocked");
    }

    /** Taps a bottom menu item (0 食材 ... 5 营业), opening the menu first. */
    static void menu(int item) {
        if (!screen.isAutoMode()) {
            tap(596, 340);
        }
        until(() -> !screen.promoRunning, "the menu open");
        tap(55 + 106 * item, 250);
    }

    /** The screen point where the decoration's first solid part is drawn. */
    static int[] at(Decoration d) {
        return new int[] {screen.mapOffsetX + d.getScreenX() + d.partBounds[0][0] + d.partBounds[0][2] / 2,
                screen.mapOffsetY + d.getScreenY() + d.partBounds[0][1] + d.partBounds[0][3] / 2};
    }

    /** A finger's tap, held for two frames. */
    static void tap(int x, int y) {
        press(x, y);
        frames(2);
        game.onPointerReleased(x, y);
        frames(2);
    }

    /** A finger down, as the canvas passes it on to the game. */
    static void press(int x, int y) {
        game.onPointerPressed(x, y);
    }

    static void drag(int x1, int y1, int x2, int y2) {
        press(x1, y1);
        frames(2);
        for (int i = 1; i <= 5; i++) {
            game.onPointerDragged(x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
            frame();
        }
        game.onPointerReleased(x2, y2);
        frames(2);
    }

    /** The colour at a point of the last painted frame, without alpha. */
    static int pixel(int x, int y) {
        return AndroidSystem.instance.buff.bitmap.getPixel(x, y) & 0xFFFFFF;
    }

    /** The message box showing, or null. */
    static String message() {
        return GameState.soundOn ? String.join("", GameState.audioPlayer.lines) : null;
    }
}
