package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cat.platform.j2me.MyGameCanvas;

import com.nordanex.ShanZhaiActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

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
        controller = Robolectric.buildActivity(ShanZhaiActivity.class).setup();
        return controller.get();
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

    /** Waits until the game loop has run n more frames. */
    public static void frames(int n) {
        long target = MyGameCanvas.cycles + n * 1000L;
        until(() -> MyGameCanvas.cycles >= target, n + " frames");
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
