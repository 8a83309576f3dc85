/*
 * Hires a waiter during business hours and fires him again, then checks that firing a cook while
 * open is refused. hire.state and hire.action describe the confirm dialog (state 1 open, action 0
 * hire, 1 fire), and an NPC's dirty flag marks it as hired. Every tap is followed by a wait on one
 * of these values.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.sprite2.NpcActor;
import app.ui.GameScreen;

import com.nordanex.MidpTestRunner;

import game.GameState;
import game.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** Hiring and firing in the intro restaurant, open for business. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class HireScreenTest {

    @Test
    public void aHiredWaiterWalksInAndIsFiredButACookIsKeptWhileOpen() {
        Game.start();
        Game.intro();
        SimpleGame game = SimpleGame.instance;
        GameScreen screen = game.mapState;
        HireScreen hire = game.hireScreen;
        Game.menu(5); // 营业
        Game.until(() -> screen.playing, "开始营业");
        Game.menu(2); // 员工
        Game.until(() -> game.currentState == hire, "the hire screen");
        Game.tap(188, 36); // 服务员
        Game.until(() -> hire.category == 1, "the waiters");
        NpcActor waiter = (NpcActor) screen.map.mapObjects.elementAt(10); // the first, not hired
        assertFalse(waiter.dirty);
        // The hire price is subtracted before tapping, so the later gold check proves one charge
        // of hirePrice.
        int gold = GameState.gold - waiter.hirePrice;
        Game.tap(430, 262); // 确定
        Game.until(() -> hire.state == 1 && hire.action == 0, "是否花费…雇佣");
        Game.tap(230, 230); // 确定
        Game.until(() -> hire.state == 0 && waiter.dirty, "hired");
        assertEquals(gold, GameState.gold);
        // A hired waiter also joins placedObjects, which is what lets him walk in.
        assertTrue(screen.map.placedObjects.contains(waiter));

        // The same button now offers firing, because the selected waiter is hired.
        Game.tap(430, 262); // 是否解雇
        Game.until(() -> hire.state == 1 && hire.action == 1, "是否解雇");
        Game.tap(230, 230);
        Game.until(() -> hire.state == 0 && !waiter.dirty, "fired");

        Game.tap(88, 36); // 厨师
        Game.until(() -> hire.category == 0, "the cooks");
        Game.tap(555, 140);
        Game.tap(555, 140);
        Game.tap(555, 140); // the fourth, hired in the intro
        NpcActor cook = (NpcActor) screen.map.mapObjects.elementAt(3);
        Game.tap(430, 262);
        Game.until(() -> hire.state == 1 && hire.action == 1, "是否解雇");
        Game.tap(230, 230);
        // The dialog closes, yet the cook keeps dirty: a firing while open is refused, and the
        // message asks for it during the closed renovation.
        Game.until(() -> hire.state == 0, "请在停业装修时，进行解雇");
        assertTrue(cook.dirty);
        // The wait polls Game.answerScripts(0) until it reports true, so the message is dealt with
        // before 返回 is tapped.
        Game.until(() -> Game.answerScripts(0), "the message");
        Game.tap(550, 36); // 返回
        Game.until(() -> game.currentState == screen, "the restaurant");
    }
}
