/*
 * Drives the intro restaurant through the bottom menu's item 5 and checks the screen's state, its
 * playing flag, the alerts and the game clock. It opens the paused intro, pauses and resumes with
 * the clock held still, opens a finished day at 10:00, and refuses to open with the kitchen
 * removed. Each step starts from the state the one before left, and alerts is cleared before any
 * step that compares the whole list.
 */
package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordanex.MidpTestRunner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Opening, pausing and resuming business with the menu's 营业 (#). */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BusinessTest {

    @Test
    public void hashPausesResumesAndOpensOnlyWhenNothingIsMissing() {
        intro();
        // The intro is loaded paused: # opens it at its clock.
        tap(596, 340);
        until(() -> !screen.promoRunning, "the menu open");
        int start = clock();
        menu(5);
        assertEquals(0, screen.state);
        assertTrue(screen.playing);
        assertTrue(alerts.contains("开始营业"));
        // At most one game minute may pass between opening and this check.
        assertTrue(clock() - start <= 1);

        // # pauses; the clock stands still; # resumes at the same clock.
        menu(5);
        assertEquals(8, screen.state);
        assertTrue(alerts.contains("暂停整理"));
        int paused = clock();
        frames(100);
        assertEquals(paused, clock());
        alerts.clear();
        menu(5);
        assertEquals(0, screen.state);
        assertTrue(screen.playing);
        assertEquals(Arrays.asList("开始营业"), alerts);
        assertTrue(clock() - paused <= 1);

        // Closed after the day: # opens at 10:00.
        screen.setClock(21, 59);
        play(() -> screen.state == 5, "the day's results");
        // Two taps dismiss the results and leave the restaurant closed (state 4).
        tap(320, 268);
        tap(320, 230);
        assertEquals(4, screen.state);
        alerts.clear();
        menu(5);
        assertEquals(0, screen.state);
        // 10 * 60 = 600 minutes, which clock() reads as 10:00.
        assertEquals(10 * 60, clock());
        assertEquals(Arrays.asList("开始营业"), alerts);

        // Paused without a kitchen, # names what is missing and stays paused.
        menu(5);
        tap(596, 340);
        until(() -> !screen.promoRunning, "the menu closed");
        int[] kitchen = at(screen.map.kitchen);
        tap(kitchen[0], kitchen[1]);
        assertEquals(2, screen.state);
        // With the kitchen selected (state 2), this tap removes it and the screen returns to
        // paused (state 8).
        tap(591, 340);
        assertNull(screen.map.kitchen);
        assertEquals(8, screen.state);
        alerts.clear();
        menu(5);
        assertEquals(8, screen.state);
        assertFalse(screen.playing);
        assertEquals(Arrays.asList("缺少厨房", "需要停业整理"), alerts);
    }

    /**
     * Minutes since midnight, so 10:00 gives 600 and 21:59 gives 1319.
     */
    private static int clock() {
        return screen.getGameHour() * 60 + screen.getGameMinute();
    }
}
