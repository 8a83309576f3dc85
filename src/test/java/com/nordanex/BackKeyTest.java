/*
 * Presses the back key twice on the main menu. The first time it checks the confirmation dialog's
 * text, answers no, and proves that the game still takes taps and the process is still alive. The
 * second time it answers yes and expects the process to be killed. The dialog is read through
 * Robolectric's ShadowAlertDialog and the process state through ShadowProcess.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;

import com.nortator.ttkxct.xc.R;

import game.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import play.Game;

/** Android's back key asks before it ends the app. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BackKeyTest {

    @Test
    public void backAsksNoGoesOnYesEndsTheApp() {
        ShanZhaiActivity activity = Game.start();
        SimpleGame game = SimpleGame.instance;
        Game.until(() -> game.mainMenuScreen.state == 2, "the main menu");

        Game.back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The expected message is built from the app_name resource, so renaming the app changes
        // the expected text with it.
        assertEquals("确认退出 \"" + activity.getString(R.string.app_name) + "\"吗？", shadowOf(dialog).getMessage());
        Game.answer(false);
        assertFalse(dialog.isShowing());
        Game.frames(3);
        // Moving the menu from state 2 to the save slots (state 8) shows that answering no left
        // the game running.
        Game.tap(410, 160); // 读取: the game goes on
        Game.until(() -> game.mainMenuScreen.state == 8, "the save slots");
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        Game.back();
        Game.answer(true);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
