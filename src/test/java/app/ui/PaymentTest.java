/*
 * Calls requestPayment for purchase types 0 to 3 on level 0 of a new game, without the game loop,
 * and checks what each type grants when EgamePay reports paid or unpaid. Each test gets a fresh
 * game from @Before. @After resets the paid flag so that the next test starts unpaid.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.data.RestaurantLevelTable;

import cn.egame.terminal.paysdk.EgamePay;

import com.nordanex.MidpTestRunner;

import game.GameState;
import game.SimpleGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/**
 * Purchases through the billing stand-in. The game runs on the main thread without its loop (the
 * host only serves the assets), on level 0 of a new game.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PaymentTest {
    private SimpleGame game;
    private GameScreen screen;

    @Before
    public void startLevelZero() {
        game = Game.introWithoutLoop();
        screen = game.mapState;
    }

    @After
    public void unpaid() {
        EgamePay.setPaid(false);
    }

    /** Runs the handler's messages: the purchase, the stand-in's answer and its result. */
    private void pay(int type) {
        screen.requestPayment(type);
        // requestPayment only queues messages on the main looper. Idling runs all of them, so
        // payPending has cleared before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.payPending);
    }

    @Test
    public void eachPaidPurchaseGrantsItsReward() {
        EgamePay.setPaid(true);
        // Type 0 activates the game, keeps floor 0 and adds 10000 to level 0's starting gold.
        pay(0);
        assertTrue(GameState.smsActivated);
        assertEquals(0, screen.map.floorIndex);
        assertEquals(RestaurantLevelTable.records[0].startingGold + 10000, GameState.gold);

        int gold = GameState.gold;
        pay(1);
        assertEquals(gold + 19999, GameState.gold);

        int bowls = GameState.smsCount;
        // Type 2 adds one to smsCount and leaves a type-10 decoration held for placing, in state
        // 3.
        pay(2);
        assertEquals(bowls + 1, GameState.smsCount);
        assertEquals(3, screen.state);
        assertEquals(10, screen.decorItem.decorType);
        assertTrue(screen.map.render.contains(screen.decorItem));

        gold = GameState.gold;
        int popularity = GameState.popularity;
        pay(3);
        assertEquals(gold + 5000, GameState.gold);
        // Popularity is capped at the goal. For example, 200 with a goal of 500 gives 500, not
        // 700.
        assertEquals(Math.min(popularity + 500, GameState.popularityGoal), GameState.popularity);
    }

    @Test
    public void unpaidGrantsNothingAndTheGoalLeadsToTrialMode() {
        int gold = GameState.gold;
        int popularity = GameState.popularity;
        int bowls = GameState.smsCount;
        // Unpaid, types 1 to 3 change nothing, yet each call still asserts that payPending has
        // cleared.
        for (int type = 1; type <= 3; type++) {
            pay(type);
        }
        assertEquals(gold, GameState.gold);
        assertEquals(popularity, GameState.popularity);
        assertEquals(bowls, GameState.smsCount);

        // Goal reached without the activation: OK asks for it instead of loading the next level.
        screen.state = 7;
        game.onKeyPressed(-6);
        screen.update();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.payPending);
        assertEquals(5, screen.map.floorIndex);
        assertFalse(GameState.smsActivated);
        assertTrue(GameState.trialMode);
        assertSame(game.mainMenuScreen, game.currentState);
    }
}
