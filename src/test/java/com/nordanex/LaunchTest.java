/*
 * Follows the launch screen by screen, checking single pixels at fixed spots against known
 * colours. Setting the logo's frame delay to the largest int holds the logo. Setting it to 40 then
 * lets the menu state move through the cover (1) to the main menu (2). Tapping 开始 leads to the
 * loading screen, recognised by full progress while the game is not yet ready, and its map must be
 * GameMap05. A tap there enters the restaurant.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;

import app.data.TipTable;
import app.menu.MainMenuScreen;

import com.nordanex.achieve.AndroidSystem;

import game.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The launch as a player sees it: logo, cover, main menu, then New game through the loading screen. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class LaunchTest {

    @Test
    public void logoCoverMenuThenNewGameLoadsTheIntroRestaurant() {
        MainMenuScreen.logoFrameDelay = Integer.MAX_VALUE; // holds the logo until it has been seen
        Game.start();
        SimpleGame game = SimpleGame.instance;
        MainMenuScreen menu = game.mainMenuScreen;
        Game.shows(5, 5, 1, 1, 0xFFFFFFFF, "the logo's white screen");
        Game.shows(320, 180, 1, 1, 0xFFF0E0D0, "the logo's plate");
        // This is set only after both logo checks have passed, so the cover cannot replace the
        // logo before they run.
        MainMenuScreen.logoFrameDelay = 40;
        Game.until(() -> menu.state == 1, "the cover");
        Game.shows(140, 90, 1, 1, 0xFFE74C3C, "the cover's title");
        Game.until(() -> menu.state == 2, "the main menu");
        Game.shows(170, 150, 1, 1, 0xFF8FD18F, "the menu's 开始 button");
        Game.shows(25, 30, 1, 1, 0xFF4090F0, "the more-games button");

        Game.tap(230, 160);
        Game.until(() -> SimpleGame.loadProgress == 100 && !SimpleGame.ready, "the loading screen");
        assertEquals("GameMap05.dat", game.mapState.map.mapName);
        Game.shows(320, 100, 1, 1, 0xFF40C040, "the full progress bar");
        Game.shows(40, 250, 560, 60, 0xFFFFFFFF, "the tip " + TipTable.records[SimpleGame.tipIndex].text);

        Game.tap(320, 300);
        Game.until(() -> SimpleGame.ready && game.currentState == game.mapState, "the restaurant");
        // The back buffer must stop showing the progress bar's green at the bar's spot, which
        // proves a restaurant frame has replaced the loading screen.
        Game.until(() -> AndroidSystem.instance.buff.bitmap.getPixel(320, 100) != 0xFF40C040, "the restaurant's frame");
    }
}
