/*
 * Opens the goals screen on level 1 and checks what is drawn by sampling pixels. Level 1 shows its
 * name plate colour at (230, 40) and no lock colour at (95, 125). Paging right shows level 2 with
 * its own plate and the lock, and paging left brings level 1 back. Each Game.shows call passes a
 * point, a 4 by 4 size and the colour expected there.
 */
package app.scene;

import static org.junit.Assert.assertNotEquals;

import com.nordanex.MidpTestRunner;
import com.nordanex.achieve.AndroidSystem;

import game.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The goals screen on level 1: its level first, the next ones locked. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class UpgradeSceneTest {
    // the level's name plate and the lock (未开启), as UpgradeBuilding draws them
    private static final int[] NAME_FILLS = {0xFF90E090, 0xFF90C8FF};
    private static final int LOCK = 0xFF404040;

    @Test
    public void theLevelsAreBrowsedAndTheOnesAheadAreLocked() {
        Game.start();
        Game.levelOne();
        Game.skipGuide();
        SimpleGame game = SimpleGame.instance;
        Game.menu(4); // 任务
        Game.until(() -> game.currentState == game.upgradeScene, "the goals");
        Game.shows(230, 40, 4, 4, NAME_FILLS[0], "第1关");
        assertNotEquals(LOCK, pixel(95, 125));
        Game.tap(596, 180); // >
        Game.shows(230, 40, 4, 4, NAME_FILLS[1], "第2关");
        Game.shows(95, 125, 4, 4, LOCK, "未开启");
        Game.tap(44, 180); // <
        Game.shows(230, 40, 4, 4, NAME_FILLS[0], "第1关");
        Game.tap(320, 310); // 返回
        Game.until(() -> game.currentState == game.mapState, "the restaurant");
    }

    private static int pixel(int x, int y) {
        // Reads one pixel of the bitmap behind AndroidSystem's screen buffer as an ARGB int, the
        // same form as LOCK and NAME_FILLS.
        return AndroidSystem.instance.buff.bitmap.getPixel(x, y);
    }
}
