package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.scene.AlertPopup;
import app.scene.Upgrade;

import com.nordanex.MidpTestRunner;

import game.GameState;
import game.SimpleGame;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/**
 * Every way the running game asks for a purchase reaches the billing stand-in, which answers
 * unpaid: the intro's offer of level 1 asks for the activation, and its refusal leaves the game in
 * trial mode; then, in the trial game loaded back, the mall, gold short in the furniture shop,
 * the ingredients, hire and recipe screens, the treasure bowl, and the debt dialog.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class UnpaidPurchasesTest {
    private static SimpleGame game() {
        return SimpleGame.instance;
    }

    private static String message() {
        return GameState.soundOn ? String.join("", GameState.audioPlayer.lines) : "";
    }

    /** Waits for the message and taps it away. */
    private static void dismiss(String text) {
        Game.until(() -> message().equals(text), text);
        Game.until(() -> {
            if (GameState.soundOn) {
                Game.tap(180, 16);
            }
            return !GameState.soundOn;
        }, text + " closed");
    }

    /** Opens the bottom menu (after whatever the intro's scripts put up) and taps its item. */
    private static void menu(int item, BooleanSupplier opened, String what) {
        Game.until(() -> {
            if (opened.getAsBoolean()) {
                return true;
            }
            if (Game.answerScripts(1) && !game().mapState.promoRunning) {
                if (!game().mapState.isAutoMode()) {
                    Game.tap(596, 340); // 菜单
                } else {
                    Game.tap(55 + 106 * item, 250); // 食材 装修 员工 菜谱 任务 营业
                }
            }
            return false;
        }, what);
    }

    /** The alert texts rising from the bottom. */
    private static String alerts() {
        StringBuilder s = new StringBuilder();
        try {
            Field text = AlertPopup.class.getDeclaredField("text");
            text.setAccessible(true);
            for (Object alert : game().mapState.pendingMessages.toArray()) {
                s.append(text.get(alert));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return s.toString();
    }

    @Test
    public void eachEntryPointShowsTheUnpaidResult() {
        Game.start();
        Game.until(() -> game() != null && game().mainMenuScreen.state == 2, "the main menu");
        Game.tap(230, 160); // 开始
        Game.until(() -> SimpleGame.loadProgress >= 100, "the intro");
        int items = game().mapState.map.render.size();
        // Every first option, up to S07's 进入第一关: the activation, refused.
        Game.until(() -> {
            if (!GameState.trialMode) {
                Game.answerScripts(0);
            }
            return GameState.trialMode;
        }, "the activation");
        dismiss("支付失败");
        assertSame(game().mainMenuScreen, game().currentState);
        assertFalse(GameState.smsActivated);

        // The auto-save, loaded from the main menu: the intro restaurant, once, in trial mode.
        Game.until(() -> game().mainMenuScreen.state == 2, "the main menu");
        Game.tap(410, 162); // 读取
        Game.tap(320, 243); // 自动存档
        Game.until(() -> game().mainMenuScreen.dialogShown, "是否读取存档");
        Game.tap(230, 220); // 是
        Game.until(() -> Game.answerScripts(1) && game().currentState == game().mapState && GameState.scriptsIdle, "the restaurant");
        assertEquals(items, game().mapState.map.render.size());
        Game.shows(575, 8, 1, 1, 0xFFB0B0B0, "the trial badge");
        menu(4, () -> message().equals("功能暂未开启"), "任务: 功能暂未开启");
        dismiss("功能暂未开启");
        menu(5, () -> message().equals("功能暂未开启"), "营业: 功能暂未开启");
        dismiss("功能暂未开启");
        Game.until(() -> alerts().contains("购买一张6人桌"), "the hint");

        int bowls = GameState.smsCount;
        int[] stock = GameState.dropCounts.clone();
        Game.tap(130, 340); // 商城
        Game.until(() -> game().mapState.state == 111, "the mall");
        Game.tap(320, 98); // 获取金钱
        dismiss("暂未激活");
        Game.tap(320, 290); // 关闭
        Game.until(() -> game().mapState.state == 0, "the restaurant");

        GameState.gold = 0;
        menu(1, () -> game().currentState == game().shopState, "the shop");
        Game.tap(370, 36); // 装饰品
        Game.tap(390, 262); // 购买
        Game.tap(230, 230); // 是
        Game.until(() -> game().shopState.state == 2, "金币不足");
        Game.tap(230, 230); // 是: buy gold
        dismiss("支付失败");

        menu(1, () -> game().currentState == game().shopState, "the shop");
        Game.tap(370, 36);
        Game.until(() -> {
            if (game().shopState.selection.decorType != 10) {
                Game.tap(555, 140); // 下一个
            }
            return game().shopState.selection.decorType == 10;
        }, "the treasure bowl");
        Game.tap(390, 262);
        Game.tap(230, 230); // 是: 2元
        dismiss("支付失败");
        assertEquals(bowls, GameState.smsCount);
        assertEquals(0, game().mapState.state);
        assertNull("no bowl held for placing", game().mapState.decorItem);

        menu(0, () -> game().currentState == game().foodShopScene, "the ingredients");
        Game.tap(320, 109); // 蔬菜
        Game.tap(440, 203); // +10
        Game.tap(230, 245); // 确定
        Game.tap(230, 230); // 是: buy gold
        dismiss("支付失败");
        assertTrue(Arrays.equals(stock, GameState.dropCounts));

        menu(2, () -> game().currentState == game().hireScreen, "hire");
        Game.tap(178, 36); // 服务员: the first is not hired
        Game.tap(430, 262); // 确定
        Game.tap(230, 230); // 是
        Game.until(() -> game().hireScreen.state == 2, "金币不足");
        Game.tap(230, 230); // 是: buy gold
        dismiss("支付失败");

        // Recipes: a dish below the top level, as the intro's scripts would leave them (S10's
        // sound flag off lets it be raised).
        ((Upgrade) game().mapState.map.actors.elementAt(0)).setLevel(1);
        game().mapState.soundOn = false;
        menu(3, () -> game().currentState == game().cookingScreen, "recipes");
        Game.tap(440, 138); // 瞬间满级
        Game.tap(230, 230); // 是
        Game.until(() -> game().cookingScreen.state == 2, "金币不足");
        Game.tap(230, 230); // 是: buy gold
        dismiss("支付失败");
        assertEquals(0, GameState.gold);

        // A second day ending in debt: the debt dialog's 是 buys gold; unpaid, back to the title.
        GameState.debtDays = 1;
        GameState.gold = -1;
        game().mapState.setClock(21, 59);
        Game.until(() -> game().mapState.state == 5, "the day's results");
        Game.tap(320, 268); // 继续
        Game.until(() -> game().mapState.state == 1, "the debt dialog");
        Game.tap(320, 224); // 是（购买金币）
        dismiss("支付失败");
        Game.until(() -> game().currentState == game().mainMenuScreen, "the title");
    }
}
