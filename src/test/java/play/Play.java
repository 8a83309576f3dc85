package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nordanex.MidpTestRunner;
import com.nordanex.ShanZhaiActivity;
import com.nordanex.achieve.AndroidSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the game under Robolectric on a 640x360 landscape screen and plays the input file named by
 * the system property "play": tap X Y, drag X1 Y1 X2 Y2, wait MS, shot NAME, back, yes, no, pause,
 * resume. Frames go to target/play/NAME.png.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class Play {

    private ActivityController<ShanZhaiActivity> controller;

    @Test
    public void play() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("play")), StandardCharsets.UTF_8);
        controller = Robolectric.buildActivity(ShanZhaiActivity.class).setup();
        for (String line : lines) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("play: " + line.trim());
            run(w);
            if (ShadowProcess.wasKilled(Process.myPid())) {
                System.out.println("play: the app has ended");
                return;
            }
        }
    }

    private void run(String[] w) throws Exception {
        switch (w[0]) {
            case "tap":
                touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
                touch(MotionEvent.ACTION_UP, w[1], w[2]);
                break;
            case "drag":
                touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
                for (int i = 1; i <= 5; i++) {
                    float x = num(w[1]) + (num(w[3]) - num(w[1])) * i / 5;
                    float y = num(w[2]) + (num(w[4]) - num(w[2])) * i / 5;
                    send(MotionEvent.ACTION_MOVE, x, y);
                }
                touch(MotionEvent.ACTION_UP, w[3], w[4]);
                break;
            case "wait":
                waitFor(Long.parseLong(w[1]));
                break;
            case "shot":
                shot(w[1]);
                break;
            case "back":
                controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                waitFor(100);
                break;
            case "yes":
            case "no":
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                dialog.getButton(w[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                waitFor(100);
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                controller.resume();
                break;
            default:
                throw new IllegalArgumentException("unknown input line: " + String.join(" ", w));
        }
    }

    private static float num(String s) {
        return Float.parseFloat(s);
    }

    private void touch(int action, String x, String y) {
        send(action, num(x), num(y));
        waitFor(80);
    }

    private void send(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        controller.get().view.onTouchEvent(e);
        e.recycle();
    }

    /** Runs the main looper while the game thread goes on, for ms of real time. */
    private static void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void shot(String name) throws Exception {
        File dir = new File("target/play");
        dir.mkdirs();
        Bitmap copy = AndroidSystem.instance.buff.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("play: saved target/play/" + name + ".png");
    }
}
