/*
 * Buys meat (index 1) in the intro restaurant by taps: it opens the ingredients screen, picks
 * meat, steps the amount with +10 and -10 taps, confirms and returns to the map. Stock and gold
 * are read before the purchase and compared after it, and each wait ties a tap to the screen state
 * it needs.
 */
package app.scene;

import static org.junit.Assert.assertEquals;

import app.data.IngredientPriceTable;

import com.nordanex.MidpTestRunner;

import game.GameState;
import game.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The ingredients shop as a player uses it in the intro restaurant. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FoodShopSceneTest {

    @Test
    public void twentyOfMeatAreBoughtInStepsOfTen() {
        Game.start();
        Game.intro();
        SimpleGame game = SimpleGame.instance;
        FoodShopScene shop = game.foodShopScene;
        Game.menu(0); // 食材
        Game.until(() -> game.currentState == shop, "the ingredients");
        int gold = GameState.gold;
        int stock = GameState.dropCounts[1];
        Game.tap(320, 159); // 肉类
        Game.until(() -> shop.mode == 1 && shop.selected == 1, "the amount");
        // Three +10 taps and one -10 leave 20 (10+10-10+10), so stock rises by 20 and gold falls
        // by 20 times the meat price in IngredientPriceTable.
        for (int x : new int[] {440, 440, 200, 440}) { // +10 +10 -10 +10
            Game.tap(x, 203);
        }
        Game.tap(230, 245); // 确定
        Game.until(() -> shop.mode == 0, "the list");
        assertEquals(stock + 20, GameState.dropCounts[1]);
        assertEquals(gold - 20 * IngredientPriceTable.records[1].price, GameState.gold);
        Game.tap(320, 300); // 返回
        Game.until(() -> game.currentState == game.mapState, "the restaurant");
    }
}
