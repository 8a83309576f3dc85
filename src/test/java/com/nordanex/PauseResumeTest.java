/*
 * Starts the menu music and then pauses the activity through the Robolectric controller. It
 * expects the music stopped and a black screen with the continue prompt. Resuming the activity
 * alone leaves MyGameCanvas.pause set. Only a tap restarts the music and clears the flag, after
 * which the menu must be drawn again.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cat.platform.j2me.MyGameCanvas;

import game.GameState;
import game.SimpleGame;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The activity paused and resumed while the menu's music plays. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PauseResumeTest {

    @Test
    public void pauseStopsTheMusicAndShowsThePromptThenATapResumesBoth() {
        Game.start();
        SimpleGame game = SimpleGame.instance;
        Game.until(() -> game.mainMenuScreen.state == 2, "the main menu");
        Game.tap(230, 222); // 音乐
        Game.until(() -> Game.musicState() == Player.STARTED, "the music");

        Game.controller.pause();
        assertEquals(0, Game.musicState());
        Game.shows(270, 160, 100, 25, 0xFFFFFFFF, "点击屏幕键继续");
        Game.shows(5, 5, 1, 1, 0xFF000000, "the black pause screen");
        Game.controller.resume();
        Game.frames(3);
        // Resume by itself does not unpause, so the game waits for the player's tap.
        assertTrue(MyGameCanvas.pause);

        Game.tap(600, 300);
        Game.until(() -> Game.musicState() == Player.STARTED, "the music again");
        assertFalse(MyGameCanvas.pause);
        Game.frames(3);
        assertTrue("the resuming tap is not a key for the menu", GameState.vibrationOn);
        Game.shows(170, 150, 1, 1, 0xFF8FD18F, "the menu again");
    }
}
