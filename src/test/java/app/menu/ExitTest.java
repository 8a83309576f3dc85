/*
 * Plays the exit path of the main menu on a running game. It taps 退出 and waits for menu state 12,
 * the question, and checks that 是 is drawn in its colour. It then declines with 否, which leaves
 * the menu in state 7, asks again and accepts. It passes once the process has been killed.
 */
package app.menu;

import android.os.Process;

import com.nordanex.MidpTestRunner;

import game.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import play.Game;

/** The main menu's 退出: it asks first; 否 returns to the menu, 是 ends the app. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ExitTest {

    @Test
    public void exitAsksNoReturnsYesEndsTheApp() {
        Game.start();
        MainMenuScreen menu = SimpleGame.instance.mainMenuScreen;
        // State 2 is the menu after start; after the first question it comes back as 7.
        Game.until(() -> menu.state == 2, "the main menu");
        Game.tap(410, 282); // 退出
        Game.until(() -> menu.state == 12, "是否退出游戏");
        Game.shows(200, 210, 1, 1, 0xFF8FD18F, "是");
        Game.tap(410, 220); // 否
        Game.until(() -> menu.state == 7, "the menu");
        Game.tap(410, 282);
        Game.until(() -> menu.state == 12, "是否退出游戏");
        Game.tap(230, 220); // 是
        // The app ends by killing its own process, so the test waits for that kill rather than for
        // a screen.
        Game.until(() -> ShadowProcess.wasKilled(Process.myPid()), "the app to end");
    }
}
