package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.scene.Upgrade;

import com.nordanex.MidpTestRunner;

import game.GameState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The restaurant's HUD, as the intro restaurant paints it. Colours are the placeholder art's. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class HudTest {
    private static final int BAR_FILL = 0xFF5080;
    private static final int BAR_EMPTY = 0x604050;
    private static final int LEVEL_6_BADGE = 0xC0C0C0;
    private static final int TRIAL_BADGE = 0xB0B0B0;
    private static final int TIMER_ICON = 0xFF8020;
    private static final int ALERT_RED = 0xFF0000;

    @Test
    public void hudShowsTheRestaurantAsItChanges() {
        intro();
        int[] gold = crop(52, 8, 100, 16);
        int[] clock = crop(212, 8, 60, 16);

        // The popularity bar is filled to popularity against its goal.
        GameState.popularity = GameState.popularityGoal / 2;
        frame();
        assertEquals(BAR_FILL, pixel(344 + 50, 16));
        assertEquals(BAR_EMPTY, pixel(344 + 60, 16));
        assertEquals(LEVEL_6_BADGE, pixel(575, 8));
        GameState.trialMode = true;
        frame();
        assertEquals(TRIAL_BADGE, pixel(575, 8));
        GameState.trialMode = false;

        // A popup rises first and adds its amount when it is done (the intro's ornaments add
        // theirs now and then); the HUD shows the new gold.
        int before = GameState.gold;
        int popularity = GameState.popularity;
        popups.clear();
        screen.showGoldChange(250);
        screen.showMoraleChange(-1);
        frame();
        assertEquals(before, GameState.gold);
        until(() -> screen.pendingPopups.isEmpty(), "the popups");
        assertTrue(popups.containsAll(Arrays.asList("gold 250", "popularity -1")));
        assertEquals(before + sum("gold"), GameState.gold);
        assertEquals(popularity + sum("popularity"), GameState.popularity);
        assertFalse(Arrays.equals(gold, crop(52, 8, 100, 16)));
        assertFalse(Arrays.equals(clock, crop(212, 8, 60, 16)));

        // A dish upgrade shows its timer until it ends with <dish>升级完成.
        assertNotEquals(TIMER_ICON, pixel(7, 37));
        Upgrade dish = (Upgrade) screen.map.actors.elementAt(0);
        dish.setLevel(1);
        screen.upgrade = dish;
        screen.startCountdown(2);
        frame();
        assertEquals(TIMER_ICON, pixel(7, 37));
        until(() -> !screen.isTimerRunning(), "the upgrade done");
        frame();
        assertEquals(2, dish.getLevel());
        assertTrue(alerts.contains(dish.getName() + "升级完成"));
        assertNotEquals(TIMER_ICON, pixel(7, 37));

        // Red alerts rise from the bottom, under the open menu.
        alerts.clear();
        menu(5);
        assertTrue(alerts.contains("开始营业"));
        boolean red = false;
        for (int y = 270; y < 320; y++) {
            for (int x = 5; x < 120; x++) {
                red |= pixel(x, y) == ALERT_RED;
            }
        }
        assertTrue(red);

        // A scene rect (SetSceneRect 10 12 90 88) blacks out the view on all four sides of it.
        assertNotEquals(0, pixel(620, 180));
        game.curtainTargetY = 64;
        game.curtainTargetX = 43;
        game.targetX = 576;
        game.targetY = 316;
        until(() -> game.curtainX == 64 && game.curtainY == 43 && game.currentX == 576 && game.currentY == 316,
                "the curtain drawn in");
        frame();
        for (int[] p : new int[][] {{30, 180}, {620, 180}, {320, 20}, {320, 340}}) {
            assertEquals(0, pixel(p[0], p[1]));
        }
    }

    /** The sum of the noted popups of a kind. */
    private static int sum(String kind) {
        return popups.stream().filter(p -> p.startsWith(kind + " "))
                .mapToInt(p -> Integer.parseInt(p.substring(kind.length() + 1))).sum();
    }

    private static int[] crop(int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixel(x + i % w, y + i / w);
        }
        return pixels;
    }
}
