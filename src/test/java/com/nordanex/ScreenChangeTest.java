/*
 * Turns the emulated screen from 640x360 landscape to 360x640 portrait, tells the activity, and
 * paints the view into a fresh portrait bitmap. Positions are scaled separately on each axis, with
 * integer division: x by 360/640 and y by 640/360. So the 开始 green at (170,150) is looked for at
 * (95,266), and the 读取 tap at (410,162) becomes (230,288).
 */
package com.nordanex;

import android.graphics.Bitmap;

import game.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The screen turned while the game runs (the manifest lets the activity handle it). */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ScreenChangeTest {

    @Test
    public void theGameIsScaledToTheNewScreenAndTouchesLandWhereDrawn() {
        ShanZhaiActivity activity = Game.start();
        SimpleGame game = SimpleGame.instance;
        Game.until(() -> game.mainMenuScreen.state == 2, "the main menu");

        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-mdpi");
        Game.controller.configurationChange();
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        ShanZhaiView view = activity.view;
        view.g.canvas = new android.graphics.Canvas(screen);
        // Painting inside the wait means each retry presents the latest back buffer onto the
        // test's bitmap.
        Game.until(() -> {
            view.paint(view.g);
            return screen.getPixel(170 * 360 / 640, 150 * 640 / 360) == 0xFF8FD18F;
        }, "开始 where the turned screen shows it");

        Game.tap(410 * 360 / 640, 162 * 640 / 360); // 读取, where it is drawn on the new screen
        Game.until(() -> game.mainMenuScreen.state == 8, "the save slots");
    }
}
