/*
 * Drives level 1's system screen the way a player does: music, help, saving, loading, continuing
 * and going back to the title. Each step taps a fixed screen point and waits for a screen state, a
 * dialog flag or a GameState field to change. Saving is checked against the record store itself,
 * not just the slot flags.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordanex.MidpTestRunner;

import game.GameState;
import game.SimpleGame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The system screen on level 1 as a player uses it. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ArchiveScreenTest {

    @Test
    public void musicHelpSaveLoadContinueAndBackToTheTitle() throws Exception {
        Game.start();
        Game.levelOne();
        Game.skipGuide();
        SimpleGame game = SimpleGame.instance;
        ArchiveScreen system = game.archiveScreen;
        Game.until(() -> Game.answerScripts(0), "the restaurant free");
        Game.tap(44, 340); // 系统
        Game.until(() -> game.currentState == system, "the system screen");
        // The flag is read first, so the test holds whether music starts on or off.
        boolean music = GameState.vibrationOn;
        Game.tap(220, 212); // 音乐
        Game.until(() -> GameState.vibrationOn != music, "the music switched");
        Game.tap(220, 212);
        Game.until(() -> GameState.vibrationOn == music, "the music switched back");
        Game.tap(420, 212); // 帮助
        Game.until(() -> system.state == 4, "the help");
        Game.tap(320, 304); // 返回
        Game.until(() -> system.state == 0, "the system screen");

        Game.tap(420, 92); // 存档
        Game.until(() -> system.state == 1, "the save slots");
        // Index 1 is the second slot, 存档二.
        assertFalse(GameState.slotExists[1]);
        // An empty slot saves without asking; only a saved slot asks whether to overwrite.
        Game.tap(320, 135); // 存档二, empty: saved at once
        Game.until(() -> system.messageOpen && system.dialogType == 0, "存档成功");
        assertTrue(GameState.slotExists[1]);
        Game.tap(320, 230);
        Game.until(() -> !system.messageOpen, "the slots");
        Game.tap(320, 135); // 存档二 again
        Game.until(() -> system.messageOpen && system.dialogType == 1, "是否覆盖存档");
        // Deleting the store before confirming makes the later check prove that 是 writes it again.
        RecordStore.deleteRecordStore("ct2_1");
        Game.tap(230, 230); // 是
        Game.until(() -> !system.messageOpen, "the slots");
        assertTrue(GameState.hasRecordStore("ct2_1"));
        Game.tap(320, 304); // 返回
        Game.until(() -> system.state == 0, "the system screen");

        Game.tap(220, 152); // 读取
        Game.until(() -> system.state == 2, "the load slots");
        Game.tap(320, 189); // 存档三, empty
        // The load dialog uses dialogOpen and dialogChoice, not the save screen's messageOpen and
        // dialogType.
        Game.until(() -> system.dialogOpen && system.dialogChoice == 0, "无存档");
        Game.tap(320, 230);
        Game.until(() -> !system.dialogOpen, "the slots");
        Game.tap(320, 135); // 存档二
        Game.until(() -> system.dialogOpen && system.dialogChoice == 1, "是否读取存档");
        Game.tap(410, 230); // 否
        Game.until(() -> !system.dialogOpen, "the slots");
        Game.tap(320, 304);
        Game.until(() -> system.state == 0, "the system screen");
        Game.tap(220, 92); // 继续
        Game.until(() -> game.currentState == game.mapState, "the restaurant");

        Game.tap(44, 340);
        Game.until(() -> game.currentState == system, "the system screen");
        Game.tap(420, 152); // 回主菜单
        Game.until(() -> system.state == 5, "是否回主菜单");
        Game.tap(410, 230); // 否
        Game.until(() -> system.state == 0, "the system screen");
        Game.tap(420, 152);
        Game.until(() -> system.state == 5, "是否回主菜单");
        Game.tap(230, 230); // 是
        Game.until(() -> game.currentState == game.mainMenuScreen, "the title");
        // Going back from level 1 lands the title in state 1.
        assertEquals(1, game.mainMenuScreen.state);
    }
}
