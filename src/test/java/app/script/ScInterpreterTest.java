package app.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.config.Slot;
import app.model.Item;
import app.model.LabeledCounter;

import com.nordanex.MidpTestRunner;

import game.GameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The script engine's own rules, on scripts built here line by line. No game is attached, so each
 * script runs with skipping set (as SetMultiCmd sets it), which passes the overlay gates.
 */
@RunWith(MidpTestRunner.class)
public class ScInterpreterTest {
    private static final int LOCAL0 = 1 << 20;

    private ScInterpreter interpreter;

    @Before
    public void reset() {
        ScInterpreter.clearScripts();
        GameState.variables.clear();
        GameState.itemDefs = new LabeledCounter[0];
        GameState.missionDefs = new Item[0];
        interpreter = new ScInterpreter(null);
    }

    /** Lines of {opcode, strings, ints}; the last line is the filler the engine never runs. */
    private static ScriptState script(Object[]... lines) {
        ScriptState s = new ScriptState();
        s.lineCount = lines.length + 1;
        s.opcodes = new short[s.lineCount];
        s.stringArgs = new String[s.lineCount][];
        s.intArgs = new int[s.lineCount][];
        for (int i = 0; i < lines.length; i++) {
            s.opcodes[i] = ((Integer) lines[i][0]).shortValue();
            s.stringArgs[i] = (String[]) lines[i][1];
            s.intArgs[i] = (int[]) lines[i][2];
        }
        s.opcodes[lines.length] = 25;
        s.stringArgs[lines.length] = new String[0];
        s.intArgs[lines.length] = new int[0];
        s.skipping = true;
        return s;
    }

    private static Object[] line(int opcode, String[] strings, int... ints) {
        return new Object[] {opcode, strings, ints};
    }

    private static String[] s(String... strings) {
        return strings;
    }

    private static int value(String name) {
        return ScriptUtils.getVariable(name).getValue();
    }

    /** Runs the script to its end, one command per call (with a generous bound). */
    private void runToEnd(ScriptState state) {
        ScInterpreter.registerScript(state);
        for (int calls = 0; ScInterpreter.scripts.contains(state) && calls < 1000; calls++) {
            interpreter.runAllScripts();
        }
        assertFalse(ScInterpreter.scripts.contains(state));
    }

    @Test
    public void variablesAreSetAndReadBack() {
        runToEnd(script(
                line(0, s("a"), 4),
                line(60, s("loc"), 7),
                line(0, s("x"), 0),
                line(4, s("x", "a", "2", "+", "3", "*")),
                line(0, s("y"), LOCAL0),
                line(0, s("money"), 123),
                line(0, s("exp"), 30)));
        assertEquals(4, value("a"));
        assertEquals(18, value("x"));
        // A reference past the script's globals reads its locals, which stay out of the shared
        // table.
        assertEquals(7, value("y"));
        assertNull(ScriptUtils.getVariable("loc"));
        assertEquals(123, GameState.gold);
        assertEquals(30, value("exp"));
    }

    @Test
    public void jumpsStartAtMainAndSkipLines() {
        ScriptState state = script(
                line(0, s("skipped"), 1),
                line(0, s("n"), 0),
                line(4, s("n", "n", "1", "+")),
                line(2, s("n"), 2, 2),
                line(1, s("unknown"), 0, 6),
                line(0, s("skipped"), 1),
                line(14, s(), 8),
                line(0, s("skipped"), 1),
                line(52, s()),
                line(0, s("skipped"), 1));
        state.blocks.put("main", new Slot("main", 0, 1));
        runToEnd(state);
        // JMB loops while n <= 2, an unknown name always jumps, Goto lands on Break, which ends it.
        assertEquals(3, value("n"));
        assertNull(ScriptUtils.getVariable("skipped"));
    }

    @Test
    public void pauseHoldsTheNextLineForItsTime() {
        ScInterpreter.registerScript(script(line(13, s(), 500), line(0, s("after"), 1)));
        // Each call counts 50 ms off the wait: 500 ms hold the next line for ten calls.
        for (int i = 0; i < 10; i++) {
            interpreter.runAllScripts();
        }
        assertNull(ScriptUtils.getVariable("after"));
        interpreter.runAllScripts();
        assertEquals(1, value("after"));
    }
}
