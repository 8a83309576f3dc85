package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.scene.MiniGameButton;
import app.scene.MiniGameScene;
import app.sprite.Box;

import com.nordanex.MidpTestRunner;

import game.GameState;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The mini-game after a day: catch the falling ingredients with the platter. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MiniGameTest {
    private static final int LEFT_X = 54;
    private static final int RIGHT_X = 586;
    private static final int BUTTON_Y = 260;

    @Test
    public void theCatchGoesToTheStock() {
        intro();
        menu(5);
        tap(596, 340);
        screen.setClock(21, 59);
        play(() -> screen.state == 5, "the day's results");
        tap(320, 268);
        tap(320, 130);
        MiniGameScene mini = game.miniGameScene;
        assertSame(mini, game.currentState);
        assertEquals(0, mini.state);

        // 开始: after the countdown items fall, and the platter moves while its button is held.
        tap(220, 262);
        until(() -> mini.state == 2, "the round");
        int x = platter(mini);
        press(RIGHT_X, BUTTON_Y);
        frames(5);
        game.onPointerReleased(RIGHT_X, BUTTON_Y);
        assertEquals(x + 5 * 8, platter(mini));

        // Two items landing on the platter in the same frame are both caught.
        Vector items = (Vector) field(mini, "items");
        int caught = ((int[]) field(mini, "earned"))[3];
        MiniGameButton[] pair = {onPlatter(mini), onPlatter(mini)};
        items.addElement(pair[0]);
        items.addElement(pair[1]);
        frame();
        assertFalse(items.contains(pair[0]) || items.contains(pair[1]));
        assertTrue(((int[]) field(mini, "earned"))[3] >= caught + 2);

        // Played to the end under the lowest item, the catch shows; a tap adds it to the stock.
        int held = 0;
        for (int i = 0; mini.state == 2; i++) {
            assertTrue(i < BOUND);
            int want = direction(mini);
            if (want != held) {
                game.onPointerReleased(0, 0);
                if (want != 0) {
                    press(want < 0 ? LEFT_X : RIGHT_X, BUTTON_Y);
                }
                held = want;
            }
            frame();
        }
        game.onPointerReleased(0, 0);
        int[] earned = ((int[]) field(mini, "earned")).clone();
        assertTrue(earned[0] + earned[1] + earned[2] + earned[3] > 0);
        int[] stock = GameState.dropCounts.clone();
        tap(320, 180);
        for (int i = 0; i < 4; i++) {
            assertEquals(Math.min(9999, stock[i] + earned[i]), GameState.dropCounts[i]);
        }

        // The intro goes on only to the first level, behind the activation: unpaid, to the title.
        until(() -> game.currentState == game.mainMenuScreen, "the title");
        assertTrue(GameState.trialMode);
    }

    /** A still item of slot 3, worth 1, lying where the platter catches. */
    private static MiniGameButton onPlatter(MiniGameScene mini) {
        Box catcher = ((Box[]) field(mini, "platter"))[0];
        MiniGameButton item = new MiniGameButton(3, 1, 0, 0);
        item.x = platter(mini) + catcher.x - item.frames[0].x;
        item.y = (Integer) field(mini, "platterY") + catcher.y - item.frames[0].y;
        return item;
    }

    private static int platter(MiniGameScene mini) {
        return (Integer) field(mini, "platterX");
    }

    /** -1, 0 or 1: where the platter's middle must go to be under the lowest falling item. */
    private static int direction(MiniGameScene mini) {
        MiniGameButton lowest = null;
        for (Object o : (Vector) field(mini, "items")) {
            MiniGameButton item = (MiniGameButton) o;
            if (item.visible && (lowest == null || item.y > lowest.y)) {
                lowest = item;
            }
        }
        if (lowest == null) {
            return 0;
        }
        int gap = lowest.x + 16 - (platter(mini) + 60);
        return gap < -8 ? -1 : gap > 8 ? 1 : 0;
    }
}
