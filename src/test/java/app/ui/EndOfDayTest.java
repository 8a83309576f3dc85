package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.sprite2.NpcActor;

import cn.egame.terminal.paysdk.EgamePay;

import com.nordanex.MidpTestRunner;

import game.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The end of a business day: wages, results, the after-day menu and the debt dialog. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class EndOfDayTest {

    @Test
    public void dayEndsWithWagesResultsAndTheAfterDayMenu() {
        intro();
        menu(5);
        tap(596, 340);

        // At 22:00, once the last guests are gone, the wages are paid and the results show.
        endDay();
        int wages = 0;
        for (Object o : screen.map.mapObjects) {
            NpcActor staff = (NpcActor) o;
            if (staff.dirty && staff.kind != 4) {
                wages += staff.wage;
            }
        }
        assertEquals(wages, GameState.wages);
        assertTrue(GameState.daySpending >= wages);
        assertEquals(0, GameScreen.activeTasks.size());

        // 继续, then 继续营业: the next day opens at 10:00.
        tap(320, 268);
        assertEquals(6, screen.state);
        assertEquals(0, GameState.wages + GameState.daySpending + GameState.dayIncome);
        tap(320, 180);
        assertEquals(0, screen.state);
        assertTrue(screen.playing);
        assertEquals(10, screen.getGameHour());

        // A day ending in debt still leads to the after-day menu; 停业整理 keeps it closed.
        GameState.gold = -100000;
        endDay();
        assertEquals(1, GameState.debtDays);
        tap(320, 268);
        tap(320, 230);
        assertEquals(4, screen.state);

        // After a second day in debt the results lead to the debt dialog; 否 goes back to the title.
        menu(5);
        tap(596, 340);
        endDay();
        assertEquals(2, GameState.debtDays);
        tap(320, 268);
        assertEquals(1, screen.state);
        EgamePay.setPaid(true); // 否 buys no gold, so this goes unused
        tap(320, 146); // the text: 否
        EgamePay.setPaid(false);
        assertSame(game.mainMenuScreen, game.currentState);
    }

    /** Runs the day from 21:59 to its end, checking that closing takes the wages from the gold. */
    private static void endDay() {
        screen.setClock(21, 59);
        for (int i = 0; screen.state != 5; i++) {
            assertTrue(i < 50000);
            int gold = GameState.gold;
            game.update();
            if (screen.state == 5) {
                assertEquals(gold - GameState.wages, GameState.gold);
            }
            paint();
        }
    }
}
