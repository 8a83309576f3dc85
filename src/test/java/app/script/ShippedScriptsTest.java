package app.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nordanex.MidpTestRunner;
import com.nordanex.ShanZhaiActivity;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Every script the game loads by name is shipped and reads in full through loadScript.
 */
@RunWith(MidpTestRunner.class)
public class ShippedScriptsTest {

    @Test
    public void everyScriptTheGameNamesLoads() {
        // A MIDlet of its own keeps the game from starting; the activity only serves the assets.
        ShanZhaiActivity.currMIDlet = new MIDlet() {
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean unconditional) {}
        };
        Robolectric.buildActivity(ShanZhaiActivity.class).setup();
        String names = "S01 S02 S03 S04 S05 S06 S07 S10 S11 S12 S13 S14 S20 S23 S60 S61 Events30 Events31";
        for (int i = 0; i < 26; i++) {
            names += i < 10 ? " Events0" + i : " Events" + i;
        }
        for (String name : names.split(" ")) {
            ScriptState state = ScInterpreter.loadScript("/rpg/script/" + name, false);
            assertNotNull(name, state.opcodes);
            assertEquals(name, state.lineCount, state.opcodes.length);
            // The last line is never run, so a script with commands must end on a filler Empty.
            if (state.lineCount > 0) {
                assertEquals(name, 25, state.opcodes[state.lineCount - 1]);
            }
        }
    }
}
