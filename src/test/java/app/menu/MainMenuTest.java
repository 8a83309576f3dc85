/*
 * Tests the main menu's pages on one game shared by every case: the menu field is static, and only
 * the first case starts the game and writes a save. Later cases start a new activity that binds to
 * the running game and wait for any menu state from 2 to 7. Each case taps fixed screen points and
 * checks states, pixel colours and GameState fields, then returns to the menu so the next case can
 * begin there.
 */
package app.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.storage.RecordStoreWriter;

import com.nordanex.MidpTestRunner;
import com.nordanex.ShanZhaiActivity;
import com.nortator.ttkxct.xc.R;

import game.GameState;
import game.SimpleGame;

import java.util.Arrays;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/**
 * The main menu's screens, played on one running game: each case starts and ends on the menu.
 * The third slot holds a save's title and time (as a save writes them first) before the menu reads
 * the slots; loading a whole save back is SaveLoadTest's.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MainMenuTest {
    private static MainMenuScreen menu;

    @Before
    public void startOrBind() {
        if (menu == null) {
            // Holding the logo keeps the menu from reading the slots before the save below exists.
            MainMenuScreen.logoFrameDelay = Integer.MAX_VALUE; // the slots are read once the logo is done
            Game.start();
            // Slot prefix plus 2 is the third slot; only its title and time are written.
            RecordStoreWriter save = new RecordStoreWriter(GameState.slotPrefix + 2);
            save.writeString("2024.5.1.");
            save.writeString("3:07");
            save.commit();
            // Lets the logo finish so the menu goes on to read the slots.
            MainMenuScreen.logoFrameDelay = 40;
            menu = SimpleGame.instance.mainMenuScreen;
        } else {
            Game.start(); // each test has a world of its own: a new activity binds to the running game
        }
        Game.until(() -> menu.state >= 2 && menu.state <= 7, "the main menu");
    }

    @Test
    public void loadListsTheSlotsRefusesAnEmptyOneAndAsksForASavedOne() {
        Game.tap(410, 162); // 读取
        Game.until(() -> menu.state == 8, "the slot list");
        Game.shows(100, 30, 1, 1, 0xFFE8B060, "the slot list's title bar");
        // Only the third slot, the one written in setup, reads as saved.
        assertArrayEquals(new boolean[] {false, false, true, false}, GameState.slotExists);
        // The title and time are read back as written and joined with nothing between them.
        assertEquals("2024.5.1.3:07", GameState.slotTitles[2] + GameState.slotInfos[2]);

        Game.tap(320, 81); // the first slot: empty
        Game.until(() -> menu.dialogShown && menu.dialogType == 0, "无存档");
        Game.tap(320, 220); // 确定
        Game.until(() -> !menu.dialogShown, "the list again");
        Game.tap(320, 189); // the third slot: saved
        Game.until(() -> menu.dialogShown && menu.dialogType == 1, "是否读取存档");
        Game.shows(200, 210, 1, 1, 0xFF8FD18F, "是");
        Game.tap(410, 220); // 否
        Game.until(() -> !menu.dialogShown, "the list again");
        // Declining the load leaves SimpleGame.ready set.
        assertTrue(SimpleGame.ready);
        Game.tap(320, 304); // 返回
        // Each page returns to the menu in a state of its own: 3 from the slot list here, 5 from
        // help and 6 from the credits.
        Game.until(() -> menu.state == 3, "the menu");
    }

    @Test
    public void musicIsOffAtFirstAndTheMenuShowsItsState() {
        assertFalse(GameState.vibrationOn);
        Game.shows(273, 232, 1, 1, 0xFFE02020, "the music-off mark");
        Game.tap(230, 222); // 音乐
        Game.until(() -> Game.musicState() == Player.STARTED, "the music");
        Game.shows(273, 232, 1, 1, 0xFFF0D890, "the music button without its mark");
        Game.tap(230, 222);
        // State 0 is Player.CLOSED, so switching off closes the player; the flag goes back to
        // false with it.
        Game.until(() -> Game.musicState() == 0 && !GameState.vibrationOn, "the music off");
        Game.shows(273, 232, 1, 1, 0xFFE02020, "the music-off mark again");
    }

    @Test
    public void helpScrollsAndBackReturns() {
        Game.tap(410, 222); // 帮助
        Game.until(() -> menu.state == 10, "the help page");
        Game.shows(56, 60, 40, 20, 0xFF000000, "the first help line");
        // More than 60 frames shows the page stays open while its text scrolls.
        Game.until(() -> GameState.frameCount > 60, "the help text scrolling");
        Game.tap(320, 304); // 返回
        Game.until(() -> menu.state == 5, "the menu");
    }

    @Test
    public void creditsShowTheGameNameAndBackReturns() {
        Game.tap(230, 282); // 关于
        Game.until(() -> menu.state == 11, "the credits page");
        List<String> lines = Arrays.asList(MainMenuScreen.creditLines);
        // The credits' second line is the app's name from the Android resources.
        assertEquals(ShanZhaiActivity.getInstance().getString(R.string.app_name), lines.get(1));
        assertTrue(lines.contains("示例游戏工作室"));
        Game.until(() -> GameState.frameCount > 0, "the credits scrolling");
        Game.tap(320, 304); // 返回
        Game.until(() -> menu.state == 6, "the menu");
    }

    @Test
    public void moreGamesOpensItsAddressInAView() {
        Game.tap(40, 40);
        Intent intent = shadowOf(ShanZhaiActivity.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://games.example", intent.getDataString());
        // A second query returning null shows one tap started just one activity.
        assertNull("one tap, one page", shadowOf(ShanZhaiActivity.getInstance()).getNextStartedActivity());
    }
}
