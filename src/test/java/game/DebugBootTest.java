/*
 * Serves a debug.property file before starting the game. The file turns debug on and names
 * GameMap01, debugType map, mode 1 and missions 0 1 2 3. The test then expects that map to be
 * loaded, GameConfig.alwaysOn to be set, and the mission definitions' extra values to come from
 * the list. Later files are read by calling DebugConfig.loadDebugConfig directly. Neither a file
 * with debugOn=false nor an empty file may change the map or the flag.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordanex.MidpTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** The developer boot from /rpg/debug.property; the test adds its own over the shipped one. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DebugBootTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void debugOnStartsInTheNamedMapWithModeAndMissions() throws IOException {
        serve("debugOn=true\r\nmapName=GameMap01\r\ndebugType=map\r\nmode=1\r\nmission=0 1 2 3\r\n");
        Game.start();
        SimpleGame game = SimpleGame.instance;
        assertEquals("GameMap01.dat", game.mapState.map.mapName);
        assertTrue(GameConfig.alwaysOn);
        assertEquals(1, GameState.missionDefs[0].extra);
        assertEquals(3, GameState.missionDefs[2].extra);
        // The tap at (320,300) passes the loading screen, as in the normal launch.
        Game.tap(320, 300);
        Game.until(() -> game.currentState == game.mapState, "the map");

        // Reading stops at debugOn=false; an empty file reads as a missing one does.
        serve("debugOn=false\r\nmapName=GameMap02\r\ndebugType=map\r\nmode=0\r\n");
        DebugConfig.loadDebugConfig();
        serve("");
        DebugConfig.loadDebugConfig();
        assertEquals("GameMap01.dat", game.mapState.map.mapName);
        assertTrue(GameConfig.alwaysOn);
    }

    /** Adds an asset path, over the shipped ones, whose rpg/debug.property is text. */
    private void serve(String text) throws IOException {
        // Each call writes a new zip in the temporary folder, with the file under assets/. The
        // test expects the copy from the latest added path to be the one that is read.
        File zip = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/rpg/debug.property"));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(zip.getPath());
    }
}
