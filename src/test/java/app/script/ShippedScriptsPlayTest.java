package app.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.event.ScriptEvent;
import app.map.edit.MapScene;
import app.scene.Decoration;
import app.scene.Upgrade;

import cn.egame.terminal.paysdk.EgamePay;

import com.nordanex.MidpTestRunner;

import game.GameState;
import game.SimpleGame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/**
 * The shipped scripts as a player meets them: the intro's (S01, Events30, S02 with the CG, S14,
 * S07, S03), then, after the test's own paid activation, level 0's (S10, S11, S13, S12).
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ShippedScriptsPlayTest {
    private static SimpleGame game() {
        return SimpleGame.instance;
    }

    private static String speaker() {
        return GameState.npcDefs[GameState.selectedIndex].name;
    }

    private static String text() {
        return String.join("", GameState.messages);
    }

    private static String message() {
        return GameState.soundOn ? String.join("", GameState.audioPlayer.lines) : "";
    }

    /**
     * Taps the text box, the message, the loading screen or an event's result box away until the
     * condition holds.
     */
    private static void tapUntil(java.util.function.BooleanSupplier condition, String what) {
        Game.until(() -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (GameState.fastMode || GameState.hasSms || GameState.soundOn && GameState.audioPlayer.enabled
                    || !SimpleGame.ready && SimpleGame.loadProgress >= 100
                    || game().currentState == game().mapState && game().mapState.cgShowing) {
                Game.tap(180, 16);
            }
            return false;
        }, what);
    }

    /** Taps the list's option until it is confirmed (a tap selects it, the next confirms it). */
    private static void choose(int option) {
        Game.until(() -> {
            if (GameState.inputLocked) {
                Game.tap(320, 137 + 58 * option);
            }
            return !GameState.inputLocked;
        }, "option " + option);
    }

    private static int var(String name) {
        return ScriptUtils.getVariable(name).getValue();
    }

    @Test
    public void theIntroAndLevelZeroScriptsRunAsWritten() {
        Game.start();
        Game.until(() -> game() != null && game().mainMenuScreen.state == 2, "the main menu");
        Game.tap(230, 160); // 开始
        Game.until(() -> SimpleGame.loadProgress >= 100, "the intro");
        Game.tap(320, 300);
        MapScene map = game().mapState.map;

        // S01, the map's run-once event: the curtain closes in, 老板 speaks; the event is dropped.
        Game.until(() -> GameState.fastMode, "S01's text box");
        assertEquals("老板", speaker());
        assertTrue(text().contains("欢迎来到餐厅"));
        assertEquals(360 * 12 / 100, game().curtainTargetX);
        for (Object event : map.scriptEvents) {
            assertEquals(11, ((ScriptEvent) event).type);
        }

        // Events30 (gold over 40000): a tap selects 把钱存起来 and sets choice, a second confirms.
        tapUntil(() -> GameState.inputLocked, "Events30's list");
        assertEquals(Arrays.asList("请大家吃饭庆祝", "把钱存起来"), Arrays.asList(GameState.textLines));
        Game.tap(320, 195);
        Game.until(() -> var("choice") == 1, "choice 1");
        choose(1);
        Game.until(() -> game().mapState.cgShowing, "the event's result");

        // S02 (repeating, runs while intro is 1): 服务员's text, the menu unlocked, the CG.
        tapUntil(() -> GameState.fastMode && speaker().equals("服务员"), "S02's text");
        tapUntil(() -> game().mapState.state == 100, "the CG");
        assertFalse(game().mapState.foodShopLocked || game().mapState.shopLocked || game().mapState.hireLocked
                || game().mapState.cookingLocked || game().mapState.tipsOn || game().mapState.musicOn);
        Game.tap(620, 340); // 跳过
        Game.until(() -> GameState.fastMode && text().contains("客人陆续来了"), "S14 after the CG");

        // S07: 稍后再说 moves its threshold (Const next = money + 50000); S03 set the trial hint.
        tapUntil(() -> GameState.inputLocked && GameState.textLines[0].equals("进入第一关"), "S07's offer");
        choose(1);
        Game.until(() -> var("next") > 0, "next");
        assertEquals(GameState.gold + 50000, var("next"));
        assertEquals(0, game().mapState.getTouchMode());
        // S07 repeats while idle: once gold passes next it offers level 1 again; 进入第一关 (paid).
        GameState.gold = var("next") + 1;
        tapUntil(() -> GameState.inputLocked && GameState.textLines[0].equals("进入第一关"), "S07's offer again");
        EgamePay.setPaid(true);
        choose(0);
        Game.until(() -> !GameState.musicOn && SimpleGame.loadProgress >= 100, "level 0");
        EgamePay.setPaid(false);

        // S10: the story screen, skipped at 跳过; three missions taken; the guide opened.
        tapUntil(() -> GameState.menuOpen, "S10's story screen"); // after 支付成功 and its gift
        assertTrue(text().contains("你的第一家餐厅开张了"));
        Game.tap(620, 340); // 跳过
        Game.until(() -> !GameState.menuOpen, "the story skipped");
        tapUntil(() -> message().equals("领取任务：采购食材"), "a mission taken");
        tapUntil(() -> game().currentState == game().guideScene, "the setup guide");
        assertEquals("111", "" + GameState.missionDefs[0].extra + GameState.missionDefs[1].extra
                + GameState.missionDefs[2].extra);
        assertFalse(game().mapState.soundOn || game().mapState.inputEnabled);
        place(new Decoration(-3, 0, map), 21, 18); // what the guide buys, then its end
        place(new Decoration(-4, 0, map), 23, 5);
        game().guideScene.state = 9;
        Game.tap(320, 228);
        tapUntil(() -> game().currentState == game().mapState && !GameState.soundOn && !game().mapState.cgShowing,
                "the restaurant");

        // S11, once 100 ingredients are bought: a titled box that waits for a tap, the mission
        // finished, 1000 gold rising.
        Game.tap(596, 340); // 菜单
        Game.until(() -> game().mapState.isAutoMode() && !game().mapState.promoRunning, "the bottom menu");
        Game.tap(55, 250); // 食材
        Game.until(() -> game().currentState == game().foodShopScene, "the ingredients");
        Game.tap(320, 109); // 蔬菜
        for (int i = 0; i < 10; i++) {
            Game.tap(440, 203); // +10
        }
        Game.tap(230, 245); // 确定
        Game.until(() -> GameState.hasSms, "S11's titled box");
        assertEquals("任务完成", GameState.playerName);
        int income = GameState.dayIncome;
        Game.frames(10);
        assertEquals(0, GameState.missionDefs[0].extra - 1); // ScanInput holds the script
        Game.tap(180, 16);
        tapUntil(() -> message().equals("任务采购食材完成"), "mission 0 finished");
        tapUntil(() -> GameState.dayIncome == income + 1000, "the 1000 gold"); // a gold popup's gain is income

        // S13, a dish at the top level: a flash, its notice, mission 1 finished.
        ((Upgrade) map.actors.elementAt(0)).maximize();
        Game.until(() -> SimpleGame.flashTimer > 0, "S13's flash");
        tapUntil(() -> message().equals("任务升级菜品完成"), "mission 1 finished");

        // S12, all 46 decorations placed: a shake, mission 2 finished, popularity rising.
        int popularity = GameState.popularity;
        while (map.render.size() < 46) {
            place(new Decoration(-5, 0, map), 1 + map.render.size() % 10 * 2, 20 + map.render.size() / 10 * 2);
        }
        Game.until(() -> SimpleGame.shakeTimer > 0, "S12's shake");
        tapUntil(() -> message().equals("任务布置餐厅完成"), "mission 2 finished");
        tapUntil(() -> GameState.popularity > popularity, "the popularity");
        assertEquals("222", "" + GameState.missionDefs[0].extra + GameState.missionDefs[1].extra
                + GameState.missionDefs[2].extra);
    }

    private static void place(Decoration item, int x, int y) {
        item.load();
        item.setPosition(x, y);
        item.loaded = 1;
        game().mapState.map.placeActor(item);
    }
}
