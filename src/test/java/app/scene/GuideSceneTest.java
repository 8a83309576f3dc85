/*
 * Follows level 1's setup guide by taps: three shop purchases placed on the map, then four hires,
 * then the goal panel and the start of the day. guide.state is the shared counter. Each loop reads
 * it, taps the guide's 确定, does the task, then waits until control is back on the guide with state
 * one higher. At the end the guide must be off, floorOptions[0] false and record store ct2_3
 * written again by the game itself.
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

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The setup guide of level 1 as a player follows it. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GuideSceneTest {

    @Test
    public void theGuideOpensTheShopAndHireTabsInTurnThenStartsTheDayAndSaves() throws Exception {
        Game.start();
        Game.levelOne();
        SimpleGame game = SimpleGame.instance;
        GuideScene guide = game.guideScene;
        GameScreen screen = game.mapState;
        assertEquals(0, guide.state);
        Game.tap(320, 226); // 确定
        Game.until(() -> guide.state == 1, "请先购买餐厅必要装饰：厨房");
        // kitchen, cashier, tables: the shop's tab, then the cells (from where a bought item
        // appears) that the item is placed on
        int[][] shopSteps = {{1, -6, 4}, {2, 6, 6}, {0, -4, -4}};
        for (int[] step : shopSteps) {
            int next = guide.state + 1;
            Game.tap(320, 226);
            Game.until(() -> game.currentState == game.shopState && game.shopState.menuIndex == step[0], "the shop's tab");
            // The price is read from the preselected item before buying, so the gold check after
            // placing proves exactly one charge.
            int gold = GameState.gold - game.shopState.selection.getPrice();
            Game.tap(390, 262); // 购买
            Game.tap(230, 230); // 确定
            Game.until(() -> screen.state == 3, "the item to place");
            assertEquals(gold, GameState.gold);
            Game.place(screen.decorItem.tileX + step[1], screen.decorItem.tileY + step[2]);
            Game.until(() -> game.currentState == guide && guide.state == next, "guide step " + next);
        }
        // receptionist, cook, cashier clerk, waiter: the hire screen's tab for each
        for (int kind : new int[] {2, 0, 3, 1}) {
            int next = guide.state + 1;
            Game.tap(320, 226);
            Game.until(() -> game.currentState == game.hireScreen && game.hireScreen.category == kind, "the hire tab");
            Game.tap(430, 262); // 确定
            Game.tap(230, 230); // 确定
            Game.until(() -> game.currentState == guide && guide.state == next, "guide step " + next);
            // A hire sets dirty on an NPC of that kind, and firstOfKind finds the first such NPC
            // in mapObjects.
            assertTrue(firstOfKind(screen, kind).dirty);
        }
        Game.tap(320, 226); // 准备就绪，开始营业吧！
        Game.until(() -> guide.state == 9, "the goal panel");
        // With the store deleted first, the hasRecordStore check at the end passes only if
        // starting the day writes it again.
        RecordStore.deleteRecordStore("ct2_3"); // the activation saved there too
        Game.tap(320, 228);
        Game.until(() -> game.currentState == screen && screen.playing, "the day");
        assertFalse(GuideScene.guideActive);
        assertFalse(screen.map.floorOptions[0]);
        assertTrue(GameState.hasRecordStore("ct2_3")); // 自动保存
    }

    /**
     * Returns the first object in mapObjects whose kind matches, read as an NpcActor, or null when
     * none matches.
     */
    private static NpcActor firstOfKind(GameScreen screen, int kind) {
        for (Object o : screen.map.mapObjects) {
            if (((NpcActor) o).kind == kind) {
                return (NpcActor) o;
            }
        }
        return null;
    }
}
