package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.egame.terminal.paysdk.EgamePay;

import com.nordanex.MidpTestRunner;

import game.GameState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The restaurant's goal reached, and the next level behind the activation. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GoalTest {
    /** The 任务目标达成 panel's colour in the placeholder art. */
    private static final int PANEL = 0xFFF4DC;

    @After
    public void unpaid() {
        EgamePay.setPaid(false);
    }

    @Test
    public void goalReachedLeadsToTheNextLevelOnceActivated() {
        intro();
        menu(5);
        // The intro's goal, gold and popularity, as a long-staying player would reach it.
        GameState.gold = GameState.goldGoal;
        GameState.popularity = GameState.popularityGoal;
        play(() -> screen.state == 7, "the goal reached");
        frame();
        assertEquals(PANEL, pixel(320, 100));

        // OK asks for the activation; paid, the first level loads.
        EgamePay.setPaid(true);
        tap(320, 226);
        until(() -> !screen.payPending && GameState.smsActivated, "the activation");
        assertEquals(0, screen.map.floorIndex);
        assertFalse(GameState.musicOn);
        assertFalse(GameState.debugDraw);
        assertEquals("GameMap00.dat", screen.map.mapName);
    }
}
