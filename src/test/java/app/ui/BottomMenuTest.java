package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nordanex.MidpTestRunner;

import game.GameState2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The bottom menu of the intro restaurant and the screens its items open. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BottomMenuTest {
    /** The open menu's colour in the placeholder art. */
    private static final int MENU = 0x5A4530;

    @Test
    public void menuOpensClosesAndEachItemOpensItsScreen() {
        intro();
        tap(596, 340);
        assertTrue(screen.isAutoMode());
        until(() -> !screen.promoRunning, "the menu open");
        assertEquals(MENU, pixel(3, 228));
        tap(596, 340);
        until(() -> !screen.promoRunning, "the menu closed");
        assertFalse(screen.isAutoMode());
        assertNotEquals(MENU, pixel(3, 228));

        // item, its screen, and the screen's 返回 button
        open(0, game.foodShopScene, 320, 300);
        open(1, game.shopState, 550, 36);
        open(2, game.hireScreen, 550, 36);
        open(3, game.cookingScreen, 550, 36);
        open(4, game.upgradeScene, 320, 310);

        // A locked item says so and opens nothing.
        screen.setShopLocked(true);
        menu(1);
        assertSame(screen, game.currentState);
        assertEquals("功能暂未开启", message());
    }

    private static void open(int item, GameState2 target, int backX, int backY) {
        menu(item);
        assertSame(target, game.currentState);
        tap(backX, backY);
        until(() -> game.currentState == screen, "back in the restaurant");
    }
}
