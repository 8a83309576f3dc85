/*
 * Builds scripts in memory and runs them through ScInterpreter to check mission commands and
 * arithmetic with negative results. run turns lines of {opcode, strings, ints} into a ScriptState,
 * appends a filler line with opcode 25, sets skipping and registers the script. It then calls
 * runAllScripts until the script leaves the registry or 100 calls pass. Notices land in
 * GameState.eventQueue as TimedTextBox entries, which notices reads and clears.
 */
package app.script;

import static org.junit.Assert.assertEquals;

import app.dialog.TimedTextBox;
import app.model.Item;
import app.model.LabeledCounter;

import com.nordanex.MidpTestRunner;

import game.GameState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Rules of the script commands the shipped scripts lean on, on scripts built here (as in
 * ScInterpreterTest): missions and their notices, and Const with a negative result.
 */
@RunWith(MidpTestRunner.class)
public class ScriptMissionsTest {

    private static void run(Object[]... lines) {
        ScriptState s = new ScriptState();
        s.lineCount = lines.length + 1;
        s.opcodes = new short[s.lineCount];
        s.stringArgs = new String[s.lineCount][];
        s.intArgs = new int[s.lineCount][];
        // The loop runs one past the given lines, so the last slot gets the filler with empty
        // arguments; lineCount counts that slot too.
        for (int i = 0; i <= lines.length; i++) {
            Object[] line = i < lines.length ? lines[i] : new Object[] {25, new String[0], new int[0]};
            s.opcodes[i] = ((Integer) line[0]).shortValue();
            s.stringArgs[i] = (String[]) line[1];
            s.intArgs[i] = (int[]) line[2];
        }
        s.skipping = true;
        ScInterpreter interpreter = new ScInterpreter(null);
        ScInterpreter.registerScript(s);
        // The script leaving the static scripts collection marks its end; the bound of 100 calls
        // keeps a script that never leaves from hanging the test.
        for (int calls = 0; ScInterpreter.scripts.contains(s) && calls < 100; calls++) {
            interpreter.runAllScripts();
        }
    }

    private static Object[] line(int opcode, String[] strings, int... ints) {
        return new Object[] {opcode, strings, ints};
    }

    private static List<String> notices() {
        List<String> texts = new ArrayList<String>();
        for (Object box : GameState.eventQueue) {
            texts.add(String.join("", ((TimedTextBox) box).lines));
        }
        // Clearing here means each call returns only the notices queued since the previous one.
        GameState.eventQueue.clear();
        return texts;
    }

    @Test
    public void missionsMoveOnWithNoticesForSlotZeroOnly() {
        ScInterpreter.clearScripts();
        GameState.itemDefs = new LabeledCounter[0];
        GameState.missionDefs = new Item[] {new Item(0, 0, "采购食材", ""), new Item(0, 1, "隐藏任务", "")};
        GameState.eventQueue.clear();
        // PutMission takes a mission only once; FinishMission and DropMission end it.
        run(line(20, new String[0], 0), line(20, new String[0], 0), line(20, new String[0], 1));
        // Mission 0 taken twice yields one notice, and mission 1 yields none, yet its extra still
        // becomes 1.
        assertEquals(List.of("领取任务：采购食材"), notices());
        assertEquals(1, GameState.missionDefs[1].extra);
        run(line(21, new String[0], 0), line(47, new String[0], 1));
        assertEquals(List.of("任务采购食材完成"), notices());
        assertEquals(2, GameState.missionDefs[0].extra);
        // extra reads 2 after finishing and 3 after dropping; mission 1 was dropped without a
        // notice.
        assertEquals(3, GameState.missionDefs[1].extra);
        run(line(47, new String[0], 0));
        assertEquals(List.of("放弃任务：采购食材"), notices());
        // Dropping mission 0 after it was finished still gives a notice and moves its extra from 2
        // to 3.
        assertEquals(3, GameState.missionDefs[0].extra);
    }

    @Test
    public void constKeepsANegativeResult() {
        ScInterpreter.clearScripts();
        GameState.itemDefs = new LabeledCounter[0];
        GameState.variables.clear();
        // money in the expressions below reads GameState.gold, set here to 1000.
        GameState.gold = 1000;
        // S07's d = money - next with gold short of next, then a sum over an intermediate result.
        run(line(0, new String[] {"next"}, 50000), line(0, new String[] {"d"}, 0), line(0, new String[] {"e"}, 0),
                line(4, new String[] {"d", "money", "next", "-"}), line(4, new String[] {"e", "d", "2", "*", "1", "+"}));
        // Worked through in postfix order after the target name: d = 1000 - 50000 = -49000, then e
        // = -49000 * 2 + 1 = -97999.
        assertEquals(-49000, ScriptUtils.getVariable("d").getValue());
        assertEquals(-97999, ScriptUtils.getVariable("e").getValue());
    }
}
