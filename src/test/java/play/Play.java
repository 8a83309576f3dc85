package play;

import android.graphics.Bitmap;
import android.os.Process;

import com.nordanex.MidpTestRunner;
import com.nordanex.achieve.AndroidSystem;

import game.SimpleGame;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

    @Test
    public void play() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("play")), StandardCharsets.UTF_8);
        Game.start();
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

    private static void run(String[] w) throws Exception {
        switch (w[0]) {
            case "tap":
                Game.tap(num(w[1]), num(w[2]));
                break;
            case "drag":
                Game.drag(num(w[1]), num(w[2]), num(w[3]), num(w[4]));
                break;
            case "wait":
                Game.run(Long.parseLong(w[1]));
                break;
            case "shot":
                shot(w[1]);
                break;
            case "back":
                Game.back();
                break;
            case "yes":
            case "no":
                Game.answer(w[0].equals("yes"));
                break;
            case "pause":
                Game.controller.pause();
                break;
            case "resume":
                Game.controller.resume();
                break;
            default:
                throw new IllegalArgumentException("unknown input line: " + String.join(" ", w));
        }
    }

    private static int num(String s) {
        return Integer.parseInt(s);
    }

    private static void shot(String name) throws Exception {
        File dir = new File("target/play");
        dir.mkdirs();
        Bitmap copy;
        // The game loop holds the game while it runs and paints a frame: the copy is a whole one.
        synchronized (SimpleGame.instance) {
            copy = AndroidSystem.instance.buff.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("play: saved target/play/" + name + ".png");
    }
}
