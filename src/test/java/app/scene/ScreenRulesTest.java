package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.data.IngredientPriceTable;
import app.dialog.TimedTextBox;
import app.map.edit.MapScene;
import app.ui.GameScreen;

import cn.egame.terminal.paysdk.EgamePay;

import com.nordanex.MidpTestRunner;

import game.GameState;
import game.GameState2;
import game.SimpleGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/**
 * The refusals and limits of the shop, ingredients, hire, recipes and system screens, on level 1
 * of a new game, reached through the activation, before its first script, with the game's loop off (the host only serves the
 * assets): each key is handled by the screen's update, as the screen's taps send it.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ScreenRulesTest {
    private SimpleGame game;
    private GameScreen screen;
    private MapScene map;

    @Before
    public void levelOne() {
        game = Game.introWithoutLoop();
        screen = game.mapState;
        // Level 1 lies behind the activation: the test's own call lets it be bought.
        EgamePay.setPaid(true);
        screen.requestPayment(0);
        shadowOf(Looper.getMainLooper()).idle();
        EgamePay.setPaid(false);
        map = screen.map;
        GameState.eventQueue.removeAllElements();
    }

    @After
    public void noGuideNoIntro() {
        GuideScene.guideActive = false;
        GameState.musicOn = false;
        GameState.paused = false;
    }

    private void open(GameState2 s) {
        game.setGameState(s, false, true, false);
    }

    private void key(GameState2 s, int code) {
        game.onKeyPressed(code);
        s.update();
        GameState.resetState();
    }

    private String message() {
        return String.join("", ((TimedTextBox) GameState.eventQueue.lastElement()).lines);
    }

    private void place(int type, int x, int y) {
        Decoration item = new Decoration(type, 0, map);
        item.load();
        item.setPosition(x, y);
        item.loaded = 1;
        map.placeActor(item);
    }

    /** The stand-in's answer (unpaid) comes through the main looper. */
    private void assertPaymentAsked(int type) {
        assertSame(screen, game.currentState);
        assertTrue(screen.payPending);
        assertEquals(type, screen.payType);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theShopRefusesOwnedItemsNoRoomTheGuidesBudgetAndShortGold() {
        ShopScene shop = game.shopState;
        place(-3, 21, 18);
        place(-4, 23, 5);
        for (int tab : new int[] {4, 1, 2}) { // the wallpaper up, 已拥有厨房, 已拥有收银台
            open(shop);
            shop.setMenuIndex(tab);
            key(shop, -6);
            assertEquals(1, shop.mode);
            key(shop, -6);
            assertSame(screen, game.currentState);
        }
        open(shop);
        shop.onPointerPressed(466, 36); // 墙饰: the tabs stay locked while the tips are on
        assertEquals(0, shop.menuIndex);
        key(shop, -7); // 返回 is refused on level 1 until something is bought
        assertEquals("请购买餐椅", message());
        map.mapWidth = 5; // no room left for any table
        key(shop, -6);
        assertEquals(2, shop.mode);
        map.mapWidth = 40;

        GuideScene.guideActive = true;
        open(shop); // the guide's budget is the first table's price
        key(shop, -2);
        key(shop, -6);
        assertEquals(0, shop.state);
        assertEquals("资金紧张，请合理利用", message());
        GuideScene.guideActive = false;

        GameState.gold = 0;
        open(shop);
        key(shop, -6);
        key(shop, -6); // 确定: 金币不足,是否购买金钱？
        assertEquals(2, shop.state);
        assertTrue(GameState.paused);
        key(shop, -7);
        assertEquals(0, shop.state);
        key(shop, -6);
        key(shop, -6);
        key(shop, -6);
        assertPaymentAsked(1);
        assertNull("no unbought item held for placing", screen.decorItem);

        open(shop);
        shop.setMenuIndex(3);
        for (int i = 0; i < 10; i++) {
            key(shop, -2);
        }
        assertEquals(10, shop.selection.decorType); // 至尊聚宝盆: 是否花费2元购买
        key(shop, -6);
        key(shop, -6);
        assertPaymentAsked(2);
    }

    @Test
    public void ingredientsComeInTensUpToTheCapAndShortGoldOffersGold() {
        FoodShopScene food = game.foodShopScene;
        open(food);
        key(food, -7); // 返回 is refused on level 1 until 100 are bought
        assertSame(food, game.currentState);
        assertEquals("请购买一种食材，数量100", message());
        food.selected = 2;
        key(food, -6);
        for (int i = 0; i < 12; i++) {
            key(food, -4); // +10, up to the 100 level 1 asks for
        }
        int gold = GameState.gold;
        int stock = GameState.dropCounts[2];
        key(food, -6);
        assertEquals(stock + 100, GameState.dropCounts[2]);
        assertEquals(gold - 100 * IngredientPriceTable.records[2].price, GameState.gold);
        assertSame(screen, game.currentState); // the task is done: script S11

        open(food);
        GameState.dropCounts[0] = 9990;
        key(food, -6);
        key(food, -4);
        key(food, -4); // the stock's cap 9999
        key(food, -6);
        assertEquals(9999, GameState.dropCounts[0]);
        key(food, -6);
        key(food, -4);
        key(food, -6); // nothing to buy: the list again
        assertEquals(0, food.mode);

        GameState.gold = 0;
        food.selected = 1;
        key(food, -6);
        key(food, -4);
        key(food, -3);
        key(food, -4);
        key(food, -6); // 金币不足,是否购买金钱？
        assertEquals(2, food.mode);
        key(food, -7);
        assertEquals(0, food.mode);
        food.selected = 1;
        key(food, -6);
        key(food, -4);
        key(food, -6);
        key(food, -6);
        assertPaymentAsked(1);
    }

    @Test
    public void hiringNeedsAKitchenOrCashierAndStopsAtTheCapsTheBudgetAndShortGold() {
        HireScreen hire = game.hireScreen;
        open(hire);
        int[][] refusals = {{0, 5}, {1, 5}, {3, 6}}; // cook and waiter: 请先购买厨房; clerk: 请先购买收银台
        for (int[] r : refusals) {
            hire.setCategory(r[0]);
            key(hire, -6);
            assertEquals(r[1], hire.action);
            key(hire, -6);
        }
        place(-3, 21, 18); // one cook's place
        place(-4, 23, 5); // one clerk's place
        int[][] caps = {{0, 2}, {3, 3}, {2, 4}}; // 厨师, 收银员, 接待员数量已达上限
        for (int[] c : caps) {
            hire.setCategory(c[0]);
            key(hire, -6);
            key(hire, -6);
            key(hire, -2);
            key(hire, -6);
            assertEquals(1, hire.state);
            assertEquals(c[1], hire.action);
            key(hire, -6);
        }
        key(hire, -7); // 返回 is refused on level 1 while it teaches hiring
        assertEquals("请雇佣接待员", message());

        GuideScene.guideActive = true;
        hire.setCategory(1); // the guide's budget is the first waiter's price
        key(hire, -2);
        key(hire, -2);
        key(hire, -6);
        assertEquals(0, hire.state);
        assertEquals("资金紧张，请合理利用", message());
        GuideScene.guideActive = false;

        GameState.gold = 0;
        key(hire, -6);
        key(hire, -6); // 金币不足,是否购买金钱？
        assertEquals(2, hire.state);
        key(hire, -7);
        assertEquals(0, hire.state);
        key(hire, -6);
        key(hire, -6);
        key(hire, -6);
        assertPaymentAsked(1);
    }

    @Test
    public void recipesWaitForTheTutorialTheClockAndGold() {
        CookingScreen recipes = game.cookingScreen;
        open(recipes);
        key(recipes, -1);
        key(recipes, -6); // dish 0 at level 1: not before its script frees the recipes
        assertEquals("请学习一种菜品", message());
        for (int i = 0; i < 4; i++) {
            key(recipes, -2);
        }
        key(recipes, -6); // dish 4, to learn
        assertEquals("请瞬间升级一种菜品", message());
        screen.setSoundOn(false);
        screen.setInputEnabled(false);

        GameState.gold = 0;
        key(recipes, -6);
        assertEquals(1, recipes.state);
        key(recipes, -6); // 金币不足,是否购买金钱？
        assertEquals(2, recipes.state);
        key(recipes, -7);
        assertEquals(0, recipes.state);

        GameState.gold = 100000;
        key(recipes, -1);
        recipes.upgradeMode = 0;
        key(recipes, -6);
        key(recipes, -6); // dish 3 upgrades on the clock
        assertTrue(screen.isTimerRunning());
        open(recipes);
        recipes.upgradeMode = 1;
        key(recipes, -6); // 瞬间满级 of dish 0 waits for it
        assertEquals("菜品正在升级", message());
        ((Upgrade) map.actors.elementAt(0)).maximize();
        key(recipes, -6);
        assertEquals(1, recipes.state); // 已经满级，无法提升
        key(recipes, -6);
        assertEquals(0, recipes.state);
    }

    @Test
    public void recipesTurnPagesOnceTheTipsAreOffAndLetGoOnceTheTutorialIsDone() {
        CookingScreen recipes = game.cookingScreen;
        screen.setSoundOn(false);
        screen.setInputEnabled(false);
        open(recipes);
        recipes.onPointerPressed(388, 36); // 菜谱四
        assertEquals(0, recipes.page);
        screen.setTipsOn(false);
        recipes.onPointerPressed(388, 36);
        assertEquals(3, recipes.page);

        key(recipes, -7); // level 1 keeps the recipes open until a fifth dish is learned
        assertEquals("请学习一种菜品", message());
        key(recipes, -6);
        key(recipes, -6); // dish 30 learned
        open(recipes);
        key(recipes, -7); // and one maxed
        assertEquals("请瞬间升级一种菜品", message());
        ((Upgrade) map.actors.elementAt(0)).maximize();
        map.updateSpecialDone();
        key(recipes, -7);
        assertSame(screen, game.currentState);
    }

    @Test
    public void theIntroRefusesSavingAndLoading() {
        ArchiveScreen system = game.archiveScreen;
        GameState.musicOn = true;
        open(system);
        for (int selection = 1; selection <= 2; selection++) {
            system.selection = selection;
            key(system, -6);
            assertEquals(0, system.state);
            assertEquals("功能暂未开启", message());
        }
    }
}
