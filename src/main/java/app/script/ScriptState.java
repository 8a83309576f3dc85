/*
 * Holds one loaded script as per-instruction operand rows plus its run state. currentBlock selects
 * the row of intArgs and stringArgs that every operand helper reads. resolveArg turns operands at
 * or above refOffset into values from the global and then the local variables. pushLocals and
 * popLocals swap the local frame around calls.
 */
package app.script;

import app.sprite2.NpcActor;
import app.config.Property;
import app.config.Slot;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Script state — holds the parsed script data and its execution state.
 */
public final class ScriptState {
    /** Offset: indices >= this are variable references, not literals. */
    private static int refOffset = 1 << 20; // 1048576

    // ── Script metadata ──

    public String name;

    public short[] opcodes;

    /** Parsed string operands. */
    public String[][] stringArgs;

    /** Parsed integer operands. */
    public int[][] intArgs;

    public boolean finished;
    public boolean ended;
    public boolean waiting;
    public boolean skipping;

    // ── Execution state ──

    /** Index of the current instruction. */
    public int currentBlock;

    public int lineCount;

    // ── Variable storage ──

    /** Variables searched first when resolving references. */
    public Vector globalVars = new Vector();

    /** Local variables of the current frame. */
    public Vector localVars = new Vector();

    /** Saved local variable frames. */
    public Stack callStack = new Stack();

    // ── Sub-routine storage ──

    public Hashtable blocks = new Hashtable();

    public long lastTick;

    public NpcActor viewer = null;

    public boolean paused;

    // ── Operand helpers ──

    public final int resolveArg(int argIndex) {
        // From 1048576 up, a value is a reference: the offset is subtracted, and the index looks
        // in the globals first, then the locals. With two globals, 1048579 gives index 3, which
        // becomes local index 1. Smaller values, negatives included, are returned as literals.
        int raw = intArgs[currentBlock][argIndex];
        if (raw >= refOffset) {
            int varIdx = raw - refOffset;
            if (varIdx < globalVars.size()) {
                return ((Property) globalVars.elementAt(varIdx)).getValue();
            }
            varIdx -= globalVars.size();
            return ((Property) localVars.elementAt(varIdx)).getValue();
        }
        return raw;
    }

    public final Property findLocalVar(String name) {
        // Searches only the current frame and returns the first key match, or null.
        Property result = null;
        for (int i = 0; i < localVars.size(); i++) {
            Property p = (Property) localVars.elementAt(i);
            if (p.key.equals(name)) {
                result = p;
                break;
            }
        }
        return result;
    }

    public final void enterMainBlock() {
        Slot block = (Slot) blocks.get("main");
        if (block == null) {
            // No main label, start from instruction 0
            currentBlock = 0;
        } else {
            // Otherwise execution starts at the second field of the Slot stored under "main".
            currentBlock = block.second;
        }
    }

    public final String getStringArg(int argIndex) {
        return stringArgs[currentBlock][argIndex];
    }

    public final boolean isTrueFlag() {
        // Any non-zero operand 0 counts as true.
        return intArgs[currentBlock][0] != 0;
    }

    public final void pushLocals() {
        // Saves the current frame and starts an empty one; each call needs a matching popLocals.
        callStack.addElement(localVars);
        localVars = new Vector();
    }

    public final void popLocals() {
        // The frame being left is emptied before the saved one returns. With nothing pushed, pop
        // throws EmptyStackException.
        localVars.removeAllElements();
        localVars = (Vector) callStack.pop();
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("参数：");
        // Prints the current instruction's integer operands, then its string operands in quotes,
        // each followed by a space.
        for (int i = 0; i < intArgs[currentBlock].length; i++) {
            sb.append(intArgs[currentBlock][i]);
            sb.append(" ");
        }
        for (int i = 0; i < stringArgs[currentBlock].length; i++) {
            sb.append("\"");
            sb.append(stringArgs[currentBlock][i]);
            sb.append("\"");
            sb.append(" ");
        }
        return sb.toString();
    }
}
