/*
 * Enters level 0 from the main menu, sets a known set of gold, clock, stock, items, wallpaper,
 * staff, dish levels, missions and script variables on the system screen, saves them to the first
 * slot, spoils a few, and loads the slot back, comparing a one-line snapshot with the one taken
 * before saving. It then ends the game loop, resets the static flags and slot arrays a new process
 * would start without, starts again and loads the same slot from the main menu. place and snapshot
 * are the shared helpers, and the saved snapshot must be taken after every value is set and before
 * the save.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import app.config.Property;
import app.map.edit.MapScene;
import app.scene.Decoration;
import app.scene.Upgrade;
import app.script.ScInterpreter;
import app.script.ScriptUtils;
import app.sprite2.NpcActor;

import cat.platform.j2me.MainLet;
import cat.platform.j2me.MyGameCanvas;

import cn.egame.terminal.paysdk.EgamePay;

import com.nordanex.MidpTestRunner;
import com.nordanex.ShanZhaiActivity;

import game.GameState;
import game.SimpleGame;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/**
 * A game on level 0 saved on the system screen, loaded back there, and loaded again from the main
 * menu of a new start of the app, which reads the slot list from the record stores.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SaveLoadTest {
    private static SimpleGame game() {
        return SimpleGame.instance;
    }

    @Test
    public void aSavedGameLoadsBackFromTheSystemScreenAndAfterANewStart() {
        Game.start();
        Game.until(() -> game() != null && game().mainMenuScreen.state == 2, "the main menu");
        Game.tap(230, 160); // 开始
        Game.until(() -> SimpleGame.loadProgress >= 100, "the intro");
        // Saving needs a level past the intro: the test's own paid activation loads level 0.
        EgamePay.setPaid(true);
        // With payment forced to succeed, requesting payment for level 0 loads it; paid is
        // switched back off once the level is up.
        game().mapState.requestPayment(0);
        Game.until(() -> !GameState.musicOn, "level 0");
        EgamePay.setPaid(false);
        Game.until(() -> {
            // The kitchen check keeps the guide branch from placing its items again on later polls
            // once a kitchen exists.
            if (game().currentState == game().guideScene && game().mapState.map.kitchen == null) {
                // The setup guide: what its steps buy, then its end (the steps are its own test's).
                place(new Decoration(-3, 0, game().mapState.map), 21, 18, false);
                place(new Decoration(-4, 0, game().mapState.map), 23, 5, false);
                game().guideScene.state = 9;
                Game.tap(320, 228);
            }
            // The wait ends only when no script is queued and the restaurant screen is current, so
            // later taps land on the restaurant and not on a script's box.
            return Game.answerScripts(0) && ScInterpreter.scripts.isEmpty() && game().currentState == game().mapState;
        }, "level 0 running");

        // The system screen stops the restaurant: set what a game would have gathered.
        Game.tap(44, 340); // 系统
        Game.until(() -> game().currentState == game().archiveScreen, "the system screen");
        MapScene map = game().mapState.map;
        // Every value set from here to the snapshot appears in snapshot's line, so a field the
        // save drops or misreads shows up as a mismatch.
        GameState.gold = 12345;
        GameState.popularity = 67;
        GameState.dayIncome = 300;
        GameState.daySpending = 120;
        GameState.dropCounts = new int[] {11, 22, 33, 44};
        game().mapState.setClock(15, 42);
        // Rotated, so the item's direction is also part of what must come back.
        place(new Decoration(-2, 4, map), 6, 12, true);
        map.wallpaper.setType(2); // the wallpaper
        ((NpcActor) map.mapObjects.elementAt(11)).dirty = true; // a waiter hired
        for (int i = 0; i < 3; i++) {
            ((Upgrade) map.actors.elementAt(5)).upgrade();
        }
        GameState.missionDefs[1].extra = 2;
        GameState.variables.put("saved", new Property("saved", 42));
        // Taken after all the changes and before the save, this is the line both loads must
        // reproduce.
        String saved = snapshot();

        Game.tap(420, 92); // 存档
        Game.tap(320, 81); // 存档一
        Game.until(() -> game().archiveScreen.messageOpen, "存档成功");
        Game.tap(320, 230);
        Game.tap(320, 304); // 返回
        // Gold, clock and the variable are changed after the save, so matching the snapshot after
        // loading proves those values came from the slot.
        GameState.gold = 1;
        game().mapState.setClock(20, 0);
        GameState.variables.remove("saved");
        Game.tap(220, 152); // 读取
        Game.tap(320, 81);
        Game.until(() -> game().archiveScreen.dialogOpen, "是否读取存档");
        Game.tap(230, 230); // 是
        // The load counts as done when the game is not ready and loading has reached 100.
        Game.until(() -> !SimpleGame.ready && SimpleGame.loadProgress >= 100, "the load");
        assertEquals(saved, snapshot());
        // Kept to check that the slot list read after the new start shows the same title and info.
        String title = GameState.slotTitles[0] + GameState.slotInfos[0];
        Game.tap(320, 300);
        Game.until(() -> game().currentState == game().mapState, "the restaurant");

        // A new start: the loop ends, and a new process would read the settings and slots afresh.
        MyGameCanvas.exitApp = true;
        Game.until(() -> MainLet.instance == null, "the game loop to end");
        // The flag is cleared again so the next start's loop keeps running.
        MyGameCanvas.exitApp = false;
        ShanZhaiActivity.currMIDlet = null;
        // Settings and the four slots' flags, titles and infos are reset to unset, so the new
        // start has to read them again from storage.
        GameState.settingsLoaded = false;
        GameState.slotExists = new boolean[4];
        GameState.slotTitles = new String[4];
        GameState.slotInfos = new String[4];
        Game.start();
        Game.until(() -> game().mainMenuScreen.state == 2, "the main menu");
        Game.tap(410, 162); // 读取
        Game.until(() -> game().mainMenuScreen.state == 8, "the slot list");
        assertEquals(title, GameState.slotTitles[0] + GameState.slotInfos[0]);
        Game.tap(320, 81);
        Game.until(() -> game().mainMenuScreen.dialogShown, "是否读取存档");
        Game.tap(230, 220); // 是
        Game.until(() -> !SimpleGame.ready && SimpleGame.loadProgress >= 100, "the load");
        assertEquals(saved, snapshot());
    }

    /**
     * The item is loaded, turned if asked, positioned, marked loaded and given its shadow before
     * the current map takes it through placeActor.
     */
    private static void place(Decoration item, int x, int y, boolean rotated) {
        item.load();
        if (rotated) {
            item.rotate();
        }
        item.setPosition(x, y);
        item.loaded = 1;
        item.updateShadow();
        game().mapState.map.placeActor(item);
    }

    /** What a save holds, as one line. */
    private static String snapshot() {
        MapScene map = game().mapState.map;
        StringBuilder s = new StringBuilder();
        s.append(GameState.gold + " " + GameState.popularity + " goals " + GameState.goldGoal + " " + GameState.popularityGoal
                + " at " + game().mapState.getGameHour() + ":" + game().mapState.getGameMinute() + " day " + GameState.dayIncome
                + " " + GameState.daySpending + " stock " + Arrays.toString(GameState.dropCounts));
        // Items follow the render list's order and staff and dish values are joined as bare
        // digits, so a change in order also breaks the match.
        for (Object o : map.render) {
            Decoration d = (Decoration) o;
            s.append(" item " + d.index + "/" + d.decorType + "/" + d.direction + "@" + d.tileX + "," + d.tileY);
        }
        s.append(" wallpaper " + map.wallpaper.decorType + " staff");
        for (Object o : map.mapObjects) {
            s.append(((NpcActor) o).dirty ? 1 : 0);
        }
        s.append(" dishes");
        for (Object o : map.actors) {
            s.append(((Upgrade) o).getLevel());
        }
        s.append(" missions");
        for (int i = 0; i < GameState.missionDefs.length; i++) {
            s.append(GameState.missionDefs[i].extra);
        }
        // Variable names are sorted, so the line does not depend on the map's iteration order.
        for (Object name : new TreeSet<Object>(GameState.variables.keySet())) {
            s.append(" " + name + "=" + ScriptUtils.getVariable((String) name).getValue());
        }
        return s.toString();
    }
}
