/*
 * Buys a table and a wallpaper in the intro restaurant by taps. The table is charged on confirm,
 * added to the map's render list and then placed on cell (24, 12) with Game.place. The wallpaper
 * needs no placing: it replaces map.wallpaper once the purchase is confirmed. It also checks,
 * through Animator's reference counts, that paging past the first table releases that preview's
 * hold on its sprite file.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.sprite.Animator;
import app.ui.GameScreen;

import com.nordanex.MidpTestRunner;

import game.GameState;
import game.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The furniture shop as a player uses it in the intro restaurant. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ShopSceneTest {

    @Test
    public void aBoughtTableIsPlacedAndABoughtWallpaperHangsAtOnce() {
        Game.start();
        Game.intro();
        SimpleGame game = SimpleGame.instance;
        GameScreen screen = game.mapState;
        ShopScene shop = game.shopState;
        Game.menu(1); // 装修: the tables
        Game.until(() -> game.currentState == shop && shop.menuIndex == 0, "the shop");
        String desks = shop.selection.getSprite().data.path;
        // held is taken while the first table's preview is shown; after paging, the count on that
        // same file must equal held again.
        int held = refs(desks);
        Game.tap(555, 140); // 下一个
        Game.until(() -> shop.itemIndex == 1, "the second table");
        assertEquals("the first table's preview is released", held, refs(desks));
        Decoration table = shop.selection;
        int gold = GameState.gold;
        Game.tap(390, 262); // 购买
        Game.until(() -> shop.state == 1 && shop.mode == 0, "是否花费…购买");
        Game.tap(230, 230); // 确定
        Game.until(() -> game.currentState == game.mapState && screen.state == 3, "the table to place");
        assertEquals(gold - table.getPrice(), GameState.gold);
        assertTrue(screen.map.render.contains(table));
        Game.place(24, 12);
        // Placing is done once the screen leaves placing state 3 and the table reports loaded 1.
        Game.until(() -> screen.state != 3 && table.loaded == 1, "the table placed");

        Game.menu(1);
        Game.until(() -> game.currentState == shop, "the shop");
        Game.tap(466, 36); // 墙饰
        Game.tap(555, 140);
        Game.until(() -> shop.menuIndex == 4 && shop.itemIndex == 1, "the second wallpaper");
        // This time the expected gold comes from the selection's price before buying.
        gold = GameState.gold - shop.selection.getPrice();
        Game.tap(390, 262);
        Game.until(() -> shop.state == 1, "是否花费…购买");
        Game.tap(230, 230);
        Game.until(() -> game.currentState == game.mapState, "the restaurant");
        // decorType 1 on map.wallpaper shows the second wallpaper hung at once, with no placing
        // step.
        assertEquals(1, screen.map.wallpaper.decorType);
        assertEquals(gold, GameState.gold);
    }

    /** How many animators share the sprite file. */
    private static int refs(String path) {
        // cachePaths and refCounts are read as parallel lists: the path's index in one gives its
        // count in the other, and an uncached path gives index -1, which elementAt rejects.
        return (Integer) Animator.refCounts.elementAt(Animator.cachePaths.indexOf(path));
    }
}
