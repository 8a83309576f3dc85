/*
 * Drives level 1 through real taps on the recipes screen. Each of three steps opens the recipes
 * from the menu, pages forward to one dish, taps one of two buttons and confirms. After the
 * restaurant screen returns, it checks gold and the dish's state. Every tap waits first on game
 * state through Game.until, so it lands on the screen that is actually shown.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.GameScreen;

import com.nordanex.MidpTestRunner;

import game.GameState;
import game.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The recipes on level 1 as a player uses them. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class CookingScreenTest {

    @Test
    public void aDishIsLearnedAnotherMaxedAtOnceAndAThirdUpgradedOnTheClock() {
        Game.start();
        Game.levelOne();
        Game.skipGuide();
        SimpleGame game = SimpleGame.instance;
        GameScreen screen = game.mapState;
        // dish 4 is not learned yet, 1 and 0 are at level 1: 学习, 瞬间满级, then 升级 (while its
        // clock runs, no other dish may be upgraded)
        int[][] steps = {{4, 440, 88}, {1, 440, 138}, {0, 440, 88}};
        for (int[] step : steps) {
            Upgrade dish = (Upgrade) screen.map.actors.elementAt(step[0]);
            int level = dish.getLevel();
            Game.menu(3); // 菜谱
            Game.until(() -> game.currentState == game.cookingScreen, "the recipes");
            // Pages forward once per dish index, so dish 4 takes four taps and dish 0 none; the
            // next wait then checks that the selection landed on the dish.
            for (int i = 0; i < step[0]; i++) {
                Game.tap(560, 138); // 下一道
            }
            Game.until(() -> game.cookingScreen.selected == step[0], "the dish");
            // Expected gold is taken before the tap. For dish 1 (y 138) it is gold minus
            // getMaxOutPrice; for dishes 4 and 0 (y 88) it is gold minus getLevelCost.
            int gold = GameState.gold - (step[2] == 138 ? dish.getMaxOutPrice() : dish.getLevelCost());
            Game.tap(step[1], step[2]);
            Game.until(() -> game.cookingScreen.state == 1, "是否花费…");
            Game.tap(230, 230); // 确定
            Game.until(() -> game.currentState == screen, "the restaurant");
            assertEquals(gold, GameState.gold);
            if (step[0] == 4) {
                assertEquals(1, dish.getLevel());
            } else if (step[0] == 0) {
                assertEquals(level, dish.getLevel());
                assertTrue(screen.isTimerRunning());
                assertSame(dish, screen.upgrade);
            } else {
                assertEquals(5, dish.getLevel());
            }
        }
    }
}
