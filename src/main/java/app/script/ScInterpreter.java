/*
 * Runs compiled game scripts as a small line-based bytecode machine. loadScript reads a ".sc"
 * asset into a ScriptState and caches it by name. The state holds an opcode for each line, string
 * and int argument arrays, named blocks and variables. registerScript adds a state to the shared
 * scripts list and runs its first step at once through the most recently constructed interpreter.
 * runAllScripts then steps every listed script through runScript, which checks waits and screen
 * gates, dispatches one opcode, advances currentBlock and removes scripts that stop waiting.
 * Commands read and write shared GameState and SimpleGame fields, and write saves the position of
 * listed scripts flagged as ended.
 */
package app.script;

import app.config.Palette;
import app.config.Property;
import app.config.ScriptExpr;
import app.config.Slot;
import app.dialog.MessageBox;
import app.display.DisplayItem;
import app.display.SpriteItem;
import app.map.edit.MapScene;
import app.model.Item;
import app.model.LabeledCounter;
import app.sound.MidiPlayer;
import app.sprite.Animator;
import app.sprite2.AnimatedSprite;
import app.storage.Persistable;
import app.storage.RecordStoreWriter;
import app.ui.GameScreen;
import app.util.Logger;
import app.util.Utils;
import game.GameConfig;
import game.GameState;
import game.SimpleGame;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * One instance drives all scripts. Its constructor stores itself in instance, and the static entry
 * point registerScript steps scripts through that object, so an interpreter must be constructed
 * before any script is registered.
 */
public final class ScInterpreter implements ScriptCommands, Persistable{
    /** 当前已注册运行的脚本 */
    public static Vector scripts = new Vector();
    /**
     * Maps a script name, with its ".sc" suffix, to the ScriptState loaded for it. A hit returns
     * the same object, so a second load of a name yields the state with its current line, wait
     * flags and variables rather than a fresh copy.
     */
    private static Hashtable cache = new Hashtable();
    /**
     * Set by subcommand 20 of command 71: true when int argument 1 resolves to 1, false otherwise.
     */
    public boolean scriptFlag = true;
    /**
     * Holds the last interpreter constructed; registerScript calls runScript on it.
     */
    private static ScInterpreter instance;
    /**
     * Animation that non-skipping scripts wait on. Commands 38 and 59 set it when their flag
     * argument is nonzero, and the gate in runScript clears it once isDone reports true. A later
     * such command replaces the one being awaited.
     */
    public Animator awaitedAnimation;
    /**
     * Integer stack used by commands 61, 62 and 63. It belongs to the interpreter, not to a
     * script, so a value pushed by one script is what the next pop of any other script receives.
     */
    private Stack valueStack;
    /**
     * Opcode of the command that runScript most recently finished dispatching; command 52 returns
     * before this is updated.
     */
    public int lastCommand;
    
    /**
     * While this is non-null command 71 does nothing; its built-in subcommands run only while it
     * is null.
     */
    private ScriptExtension extension;
    /**
     * Game whose curtain, camera, music, map and scenes the commands act on.
     */
    private SimpleGame game;

    /**
     * initVariables runs before instance is set and keeps existing values, so building a second
     * interpreter does not reset globals already defined.
     */
    public ScInterpreter(SimpleGame game) {
        this.valueStack = new Stack();
        this.game = game;
        initVariables();
        instance = this;
    }
    /**
     * 查询数值：数字直接解析，否则依次查询脚本变量和标签计数
     */
    private static int resolveValue(ScriptState script,String keyName){
        int curValue = 0;
        // Only a token whose first character is a digit or a minus sign (a negative result pushed
        // back by evalExpression) is parsed as a number. Any other token is looked up as a script
        // variable, then as a labeled counter, and an unknown name yields 0. An empty token throws
        // StringIndexOutOfBoundsException.
        if (Character.isDigit(keyName.charAt(0)) || keyName.charAt(0) == '-') {
            // A token such as "12a" passes the first-character test but makes parseInt throw
            // NumberFormatException.
            curValue = Integer.parseInt(keyName);
        } else {
            Property property = ScriptUtils.findVariable(script, keyName);
            if (property != null) {
                curValue = property.getValue();
            } else {
                LabeledCounter item = ScriptUtils.findEntry(keyName);
                if (item != null) {
                    curValue = item.getValue();
                } else {
                    if (GameConfig.debugLog) {
                        System.out.println("get null of calc var");
                    }
                }
            }
        }
        return curValue;
    }
    /**
     * 加载脚本，已加载过的直接从缓存返回
     * @param scriptName 脚本名称
     * @return 脚本缓存实例
     */
    public static ScriptState loadScript(String scriptName, boolean paused) {
        ScriptState scriptState = null;
        // Normalizing the suffix first makes "intro" and "intro.sc" share one cache entry and one
        // asset.
        if (!scriptName.endsWith(".sc")) {
            scriptName = new StringBuilder(String.valueOf(scriptName)).append(".sc").toString();
        }
        // On a hit the paused argument is ignored and the cached state keeps its own paused flag.
        if (cache.containsKey(scriptName)) {
            return (ScriptState) cache.get(scriptName);
        }
        // The stream is closed by try-with-resources. An IOException is logged and the partly
        // filled state is returned without being cached, so a later load reads the asset again.
        try (DataInputStream dataInputStream = Utils.openAsset(scriptName)) {
            scriptState = new ScriptState();
            scriptState.name = scriptName;
            scriptState.paused = paused;
            if (GameConfig.debugLog) {
                System.out.println(scriptName);
            }
            // The asset starts with a short line count; each line then holds a short opcode
            // followed by its arguments.
            short lineCount = dataInputStream.readShort();
            scriptState.lineCount = lineCount;
            scriptState.opcodes = new short[lineCount];
            scriptState.intArgs = new int[lineCount][];
            scriptState.stringArgs = new String[lineCount][];
            for (int idx = 0; idx < lineCount; idx++) {
                short cmdId = dataInputStream.readShort();
                if (GameConfig.debugLog) {
                    System.out.println(new StringBuilder("line=").append(idx).append(" ").append(commandNames[cmdId]).toString());
                }
                scriptState.opcodes[idx] = cmdId;
                // The per-opcode tables give the string and int argument counts, and -1 means the
                // count is stored in the stream. Both counts are read before any argument.
                // Example: an opcode with string count -1 and int count 2 is stored as opcode, int
                // N, then N UTF strings, then two ints.
                int strCount = commandFlagsB[cmdId];
                int intCount = commandFlagsA[cmdId];
                if (GameConfig.debugLog) {
                    System.out.println(new StringBuilder(" cmd var ").append(strCount).append(" ").append(intCount).toString());
                }
                if (strCount == -1) {
                    strCount = dataInputStream.readInt();
                }
                scriptState.stringArgs[idx] = new String[strCount];
                if (intCount == -1) {
                    intCount = dataInputStream.readInt();
                }
                scriptState.intArgs[idx] = new int[intCount];
                readCommandArgs(scriptState, idx, dataInputStream);
            }
            // After the lines come named blocks (name, type byte, start line). Then come variables
            // that are also published in GameState.variables, then variables kept only in this
            // script's globalVars.
            short blockCount = dataInputStream.readShort();
            for (int idx = 0; idx < blockCount; idx++) {
                String blockName = dataInputStream.readUTF();
                byte blockType = dataInputStream.readByte();
                short lineNum = dataInputStream.readShort();
                // Slots map a block name to its type byte and starting line; a repeated name keeps
                // the later entry.
                scriptState.blocks.put(blockName, new Slot(blockName, blockType, lineNum));
            }
            short propCount = dataInputStream.readShort();
            for (int idx = 0; idx < propCount; idx++) {
                String key = dataInputStream.readUTF();
                int value = dataInputStream.readInt();
                Property prop = new Property(key, value);
                // The same Property object goes into the global table and into globalVars, so a
                // change made through either is seen through the other.
                GameState.variables.put(key, prop);
                scriptState.globalVars.addElement(prop);
            }
            short extraCount = dataInputStream.readShort();
            for (int idx = 0; idx < extraCount; idx++) {
                Property prop = new Property(dataInputStream.readUTF(), dataInputStream.readInt());
                scriptState.globalVars.addElement(prop);
            }
            // The state is cached only after the whole asset has been read.
            cache.put(scriptName, scriptState);
        } catch (IOException e) {
            Logger.logException(e);
        }
        return scriptState;
    }
    /** 变量初始化 */
    public static void initVariables() {
        // Each keyword and attribute key that has no variable yet gets a global of value 0.
        // Variables already present keep their values, so repeated calls leave them unchanged.
        for (int idx = 0; idx < KeywordTable.keywords.length; idx++) {
            if (ScriptUtils.getVariable(KeywordTable.keywords[idx])==null) {
                Property prop = new Property(KeywordTable.keywords[idx], 0);
                GameState.variables.put(KeywordTable.keywords[idx], prop);
            }
        }

        for (int idx = 0; idx < AttributeTable.attributeKeys.length; idx++) {
            if (ScriptUtils.getVariable(AttributeTable.attributeKeys[idx])==null) {
                Property prop = new Property(AttributeTable.attributeKeys[idx], 0);
                GameState.variables.put(AttributeTable.attributeKeys[idx], prop);
            }
        }
    }

    public static void registerScript(ScriptState script) {
        // A state already in the list is not reset or run again; only the debug message is
        // printed.
        if (!scripts.contains(script)) {
            // waiting must be true for runScript's loop to execute, and enterMainBlock is called
            // before the state joins the list and takes its first step.
            script.waiting = true;
            script.enterMainBlock();
            scripts.addElement(script);
            if (GameConfig.debugLog) {
                System.out.println("===================reg================");
            }
            // This loop only prints the opcode listing when debug logging is on.
            for (int idx = 0; idx < script.opcodes.length; idx++) {
                if (GameConfig.debugLog) {
                    System.out.println(new StringBuilder(String.valueOf(idx)).append(" ").append(commandNames[script.opcodes[idx]]).toString());
                }
            }
            // The first step runs right away instead of waiting for the next runAllScripts call; a
            // paused script may run many lines here.
            instance.runScript(script);
            if (!script.ended) {
                // scriptsIdle ends up true when the first step left the script no longer waiting. While
                // the script still waits, scriptsIdle keeps the false that runScript set.
                GameState.scriptsIdle = !script.waiting;
                return;
            }
            return;
        } else if (GameConfig.debugLog) {
            System.out.println("script have been reg-ed already");
        }
    }

    /**
     * Fills the argument arrays that loadScript has already sized for line idx. Every string is
     * read first with readUTF, then every int, matching the order in the asset.
     */
    private static void readCommandArgs(ScriptState script, int idx, DataInputStream in) throws IOException {
        for (int idx2 = 0; idx2 < script.stringArgs[idx].length; idx2++) {
            script.stringArgs[idx][idx2] = in.readUTF();
            if (GameConfig.debugLog) {
                System.out.print(new StringBuilder(String.valueOf(script.stringArgs[idx][idx2])).append(" ").toString());
            }
        }
        for (int idx3 = 0; idx3 < script.intArgs[idx].length; idx3++) {
            script.intArgs[idx][idx3] = in.readInt();
            if (GameConfig.debugLog) {
                System.out.print(new StringBuilder(String.valueOf(script.intArgs[idx][idx3])).append(" ").toString());
            }
        }
        if (GameConfig.debugLog) {
            System.out.println();
        }
    }

    /**
     * Evaluates a postfix expression and stores the result in the variable named by expr[0].
     * Operands are pushed as strings; an operator pops the right operand first, then the left, and
     * pushes the result back as text. Example with a = 4: ["x","a","3","+","2","*"] pushes a and
     * 3, + gives 7, then 2 is pushed and * gives 14, so x becomes 14.
     */
    private static void evalExpression(ScriptState script, String[] expr) {
        int left,right;
        Stack stack = new Stack();
        ScriptExpr item = ScriptUtils.findAnyVariable(script, expr[0]);
        for (int idx = 1; idx < expr.length; idx++) {
            String token = expr[idx];
            // Only a token equal to a single operator sign is an operator, so a negative literal
            // such as "-3" is pushed as an operand.
            boolean isOperator = token.equals("+") || 
                                token.equals("-") || 
                                token.equals("*") || 
                                token.equals("/");
            if (!isOperator) {
                stack.push(expr[idx]);
            } else {
                // Pop order matters for - and /: operands "5" then "8" with - give 5 - 8 = -3.
                right = resolveValue(script,(String) stack.pop());
                left = resolveValue(script,(String) stack.pop());
                // Division is Java int division, which truncates toward zero (-7 / 2 gives -3),
                // and a zero divisor throws ArithmeticException.
                int result = token.equals("+") ? left + right : (token.equals("-") ? left - right : (token.equals("*") ? 
                left * right : left / right));
                stack.push(new Integer(result).toString());
            }
        }
        // The last value left on the stack is the result; an expression with no operator stores
        // the value of its single operand.
        item.setValue(resolveValue(script, (String) stack.pop()));
    }

    public static void clearScripts() {
        // Only the list is emptied. The cache and each state's globalVars stay as they are, unlike
        // a script that leaves through runScript.
        scripts.removeAllElements();
    }

    /**
     * Steps one script. It returns after one command unless the state is paused. A paused state
     * runs commands back to back within this call until a gate, a wait, command 13, the last line
     * or a stop returns or ends the loop. When the loop ends because waiting is false, the state
     * leaves scripts and its globalVars vector is cleared.
     */
    private void runScript(ScriptState state) {
        while (state.waiting) {
            if (!state.ended) {
                GameState.scriptsIdle = false;
            }
            // The line at index lineCount - 1 is never dispatched. Reaching it clears waiting and
            // returns, and the next call finds the loop condition false and removes the state.
            if (state.currentBlock >= state.lineCount - 1) {
                state.waiting = false;
                if (GameConfig.debugLog) {
                    System.out.println("脚本结束");
                }
                return;
            }
            state.waiting = true;
            // finished marks a wait from command 13. Example: a wait of 120 leaves 70 and then 20,
            // returning each time. On the third call -30 clears finished, and the next line runs
            // in that same call.
            if (state.finished) {
                // 等待计时每次减 50
                state.lastTick -= 50;
                if (state.lastTick >= 0) {
                    return;
                } else {
                    state.finished = false;
                }
            }

            // Only non-skipping scripts are gated. They stall while fast mode, locked input or an
            // open menu is on, or while the curtain or camera has not reached its target. They
            // also stall while the animation held in awaitedAnimation is unfinished.
            if (!state.skipping) {
                SimpleGame game = this.game;
                // Command 72 sets the four curtain and camera targets. A non-skipping script stays
                // here until the game's current values equal them.
                if (!GameState.fastMode && !GameState.inputLocked && !GameState.menuOpen && game.curtainTargetY == game.curtainX && game.curtainTargetX == game.curtainY && game.targetX == game.currentX && game.targetY == game.currentY) {
                    if (this.awaitedAnimation != null) {
                        if (!this.awaitedAnimation.isDone()) {
                            return;
                        }
                        this.awaitedAnimation = null;
                    }
                } else {
                    return;
                }
            }
            // currentBlock is the index of the line to run, not a block number.
            short cmdType = state.opcodes[state.currentBlock];
            if (GameConfig.debugLog) {
                System.out.println(new StringBuilder("run. cmd ").append(state.currentBlock).append(" ").append(commandNames[cmdType]).append(" ").append(state.toString()).toString());
            }
            // Jump commands store target - 1 because currentBlock is incremented after every
            // dispatched command, so the target line runs next.
            switch (cmdType) {
                case 0:
                    String varName = state.getStringArg(0);
                    int value = state.resolveArg(0);
                    // An existing variable found by findVariable is updated in place; only a
                    // missing name creates an entry.
                    Property entry = ScriptUtils.findVariable(state, varName);
                    if (entry == null) {
                        entry = new Property(varName, value);
                        // New globals go into GameState.variables, whereas command 60 adds to the
                        // script's own locals.
                        GameState.variables.put(varName, entry);
                    } else {
                        entry.setValue(value);
                    }
                    if (GameConfig.debugLog) {
                        System.out.println(new StringBuilder("def ").append(varName).append(" ").append(value).toString());
                    }
                    break;
                case 60:
                    String localName = state.getStringArg(0);
                    int localValue = state.resolveArg(0);
                    // Only the script's local list is searched, so a local may share a name with a
                    // global without touching it.
                    Property localVar = state.findLocalVar(localName);
                    if (localVar == null) {
                        localVar = new Property(localName, localValue);
                        state.localVars.addElement(localVar);
                    } else {
                        localVar.setValue(localValue);
                    }
                    if (GameConfig.debugLog) {
                        System.out.println(new StringBuilder("def local ").append(localName).append(" ").append(localValue).toString());
                    }
                    break;
                case 1: {
                    String neName = state.getStringArg(0);
                    int neValue = state.resolveArg(0);
                    int neTarget = state.resolveArg(1);
                    Property neProp = ScriptUtils.findVariable(state, neName);
                    if (neProp != null) {
                        if (neProp.getValue() != neValue) {
                            state.currentBlock = neTarget - 1;
                        }
                    } else {
                        LabeledCounter neEntry = ScriptUtils.findEntry(neName);
                        if (neEntry != null) {
                            if (neEntry.getValue() != neValue) {
                                state.currentBlock = neTarget - 1;
                            }
                        } else {
                            Item neItem = ScriptUtils.findByKey(neName);
                            if (neItem != null) {
                                if (neItem.extra != neValue) {
                                    state.currentBlock = neTarget - 1;
                                }
                            } else {
                                state.currentBlock = neTarget - 1;
                            }
                        }
                    }
                    break;
                }
                // Same lookup and unknown-name jump as command 1, but the jump is taken when the
                // value is less than or equal to argument 0.
                case 2: {
                    String leName = state.getStringArg(0);
                    int leValue = state.resolveArg(0);
                    int leTarget = state.resolveArg(1);
                    Property leProp = ScriptUtils.findVariable(state, leName);
                    if (leProp != null) {
                        if (leProp.getValue() <= leValue) {
                            state.currentBlock = leTarget - 1;
                        }
                    } else {
                        LabeledCounter leEntry = ScriptUtils.findEntry(leName);
                        if (leEntry != null) {
                            if (leEntry.getValue() <= leValue) {
                                state.currentBlock = leTarget - 1;
                            }
                        } else {
                            Item leItem = ScriptUtils.findByKey(leName);
                            if (leItem != null) {
                                if (leItem.extra <= leValue) {
                                    state.currentBlock = leTarget - 1;
                                }
                            } else {
                                state.currentBlock = leTarget - 1;
                            }
                        }
                    }
                    break;
                }
                // Jumps when the value is greater than or equal to argument 0, with the lookup
                // order of command 1.
                case 3: {
                    String geName = state.getStringArg(0);
                    int geValue = state.resolveArg(0);
                    int geTarget = state.resolveArg(1);
                    if (GameConfig.debugLog) {
                        System.out.println(new StringBuilder("jms ").append(geName).append(" ").append(geValue).append(" ").append(geTarget).toString());
                    }
                    Property geProp = ScriptUtils.findVariable(state, geName);
                    if (geProp != null) {
                        if (GameConfig.debugLog) {
                            System.out.println(new StringBuilder(String.valueOf(geProp.key)).append("=").append(geProp.getValue()).append("?").append(geValue).toString());
                        }
                        if (geProp.getValue() >= geValue) {
                            state.currentBlock = geTarget - 1;
                            if (GameConfig.debugLog) {
                                System.out.println(new StringBuilder("jump to line ").append(state.currentBlock).toString());
                            }
                        }
                    } else {
                        LabeledCounter geEntry = ScriptUtils.findEntry(geName);
                        if (geEntry != null) {
                            if (geEntry.getValue() >= geValue) {
                                state.currentBlock = geTarget - 1;
                            }
                        } else {
                            Item geItem = ScriptUtils.findByKey(geName);
                            if (geItem != null) {
                                if (geItem.extra >= geValue) {
                                    state.currentBlock = geTarget - 1;
                                }
                            } else {
                                state.currentBlock = geTarget - 1;
                            }
                        }
                    }
                    break;
                }
                // Jumps on strictly greater than argument 0; a value equal to it falls through to
                // the next line.
                case 77: {
                    String flagName = state.getStringArg(0);
                    int flagValue = state.resolveArg(0);
                    int blockIdx = state.resolveArg(1);
                    if (GameConfig.debugLog) {
                        System.out.println(new StringBuilder("jms ").append(flagName).append(" ").append(flagValue).append(" ").append(blockIdx).toString());
                    }
                    Property flagProp = ScriptUtils.findVariable(state, flagName);
                    if (flagProp != null) {
                        if (GameConfig.debugLog) {
                            System.out.println(new StringBuilder(String.valueOf(flagProp.key)).append("=").append(flagProp.getValue()).append("?").append(flagValue).toString());
                        }
                        if (flagProp.getValue() > flagValue) {
                            state.currentBlock = blockIdx - 1;
                            if (GameConfig.debugLog) {
                                System.out.println(new StringBuilder("jump to line ").append(state.currentBlock).toString());
                            }
                        }
                    } else {
                        LabeledCounter flagEntry = ScriptUtils.findEntry(flagName);
                        if (flagEntry != null) {
                            if (flagEntry.getValue() > flagValue) {
                                state.currentBlock = blockIdx - 1;
                            }
                        } else {
                            Item flagItem = ScriptUtils.findByKey(flagName);
                            if (flagItem != null) {
                                if (flagItem.extra > flagValue) {
                                    state.currentBlock = blockIdx - 1;
                                }
                            } else {
                                state.currentBlock = blockIdx - 1;
                            }
                        }
                    }
                    break;
                }
                // Jumps on strictly less than argument 0, using the same three-step lookup and
                // unknown-name jump.
                case 76: {
                    String eqLtKey = state.getStringArg(0);
                    int eqLtCompareValue = state.resolveArg(0);
                    int eqLtTarget = state.resolveArg(1);
                    if (GameConfig.debugLog) {
                        System.out.println(new StringBuilder("jms ").append(eqLtKey).append(" ").append(eqLtCompareValue).append(" ").append(eqLtTarget).toString());
                    }
                    Property eqLtProp = ScriptUtils.findVariable(state, eqLtKey);
                    if (eqLtProp != null) {
                        if (GameConfig.debugLog) {
                            System.out.println(new StringBuilder(String.valueOf(eqLtProp.key)).append("=").append(eqLtProp.getValue()).append("?").append(eqLtCompareValue).toString());
                        }
                        int varValue = eqLtProp.getValue();
                        if (varValue < eqLtCompareValue) {
                            state.currentBlock = eqLtTarget - 1;
                            if (GameConfig.debugLog) {
                                System.out.println(new StringBuilder("jump to line ").append(state.currentBlock).toString());
                            }
                        }
                    } else {
                        LabeledCounter eqLtEntry = ScriptUtils.findEntry(eqLtKey);
                        if (eqLtEntry != null) {
                            int entryValue = eqLtEntry.getValue();
                            if (entryValue < eqLtCompareValue) {
                                state.currentBlock = eqLtTarget - 1;
                            }
                        } else {
                            Item eqLtItem = ScriptUtils.findByKey(eqLtKey);
                            if (eqLtItem != null) {
                                int itemValue = eqLtItem.extra;
                                if (itemValue < eqLtCompareValue) {
                                    state.currentBlock = eqLtTarget - 1;
                                }
                            } else {
                                state.currentBlock = eqLtTarget - 1;
                            }
                        }
                    }
                    break;
                }
                case 4:
                    // All string arguments of the current line form the expression: the target
                    // name followed by postfix tokens.
                    evalExpression(state, state.stringArgs[state.currentBlock]);
                    break;
                case 9:
                    // 显示对话
                    String dialogName = state.getStringArg(0);
                    int dialogParam = state.resolveArg(0);
                    int dialogDefault = state.resolveArg(1);
                    // Dialog mode 16 uses the name as given, while every other mode uses it with a
                    // "D" prefix, so "intro" becomes "Dintro".
                    if (dialogParam == 16) {
                        ScriptUtils.startDialog(state, dialogParam, dialogDefault, dialogName);
                        break;
                    } else {
                        ScriptUtils.startDialog(state, dialogParam, dialogDefault, "D" + dialogName);
                        break;
                    }
                case 10:
                    // Clearing fastMode lets non-skipping scripts pass the gate again.
                    GameState.fastMode = false;
                    break;
                case 11:
                    SimpleGame game = this.game;
                    String bgImagePath = state.getStringArg(0);
                    // An empty first string keeps the current skipSprite; otherwise a new one is
                    // loaded from the /rpg/sprite/ folder.
                    if (!bgImagePath.equals("")) {
                        game.skipSprite=new Animator("/rpg/sprite/"+bgImagePath);
                    }
                    // The text is wrapped to the view width less one side margin on each side.
                    // Opening the menu then holds non-skipping scripts at the gate until menuOpen
                    // is cleared, as command 12 does.
                    ScriptUtils.layoutText(state, state.getStringArg(1), GameState.viewWidthConst - SimpleGame.sideMargin * 2);
                    GameState.menuOpen = true;
                    GameState.menuIndex = 20;
                    GameState.stepCount = GameState.viewHeightConst;
                    break;
                case 12:
                    GameState.menuOpen = false;
                    break;
                case 13:
                    // Together with the countdown at the top of the loop and the forced return
                    // after this command, this halts the script even when it is in paused mode.
                    int waitDuration = state.resolveArg(0);
                    state.finished = true;
                    state.lastTick = waitDuration;
                    break;
                case 14:
                    // Unconditional jump: argument 0 is the target line, stored minus one for the
                    // increment.
                    state.currentBlock = state.resolveArg(0) - 1;
                    break;
                case 15:
                    startBattle(state);
                    break;
                case 16:
                    // Releases the input lock that startBattle sets, reopening the gate.
                    GameState.inputLocked = false;
                    break;
                case 17:
                    String msgTitle = state.getStringArg(0);
                    String msgContent = state.getStringArg(1);
                    String msgParam = state.getStringArg(2);
                    ScriptUtils.showTitledMessage(state, msgTitle, msgContent, msgParam);
                    break;
                case 18:
                    GameState.hasSms = false;
                    break;
                case 19:
                    waitForKey(state);
                    break;
                case 20:
                    // Item.extra holds the task state. Command 20 moves it from 0 to 1, command 21
                    // sets 2 and command 47 sets 3 whatever the earlier value. A message is queued
                    // only for items in slot 0.
                    Item acceptItem = ScriptUtils.getEntry(state.resolveArg(0));
                    // Only an item still at 0 is moved to 1; a null item and an item at any other
                    // value only reach the debug message.
                    if (acceptItem != null && acceptItem.extra == 0) {
                        acceptItem.extra = 1;
                        if (acceptItem.slot == 0) {
                            GameState.eventQueue.addElement(new MessageBox(new StringBuilder("领取任务：").append(acceptItem.title).toString()));
                        }
                    } else if (GameConfig.debugLog) {
                        System.out.println("脚本逻辑错误：已经领取任务！");
                    }
                    break;
                case 21:
                    Item completeItem = ScriptUtils.getEntry(state.resolveArg(0));
                    if (completeItem != null) {
                        completeItem.extra = 2;
                        if (completeItem.slot == 0) {
                            GameState.eventQueue.addElement(new MessageBox(new StringBuilder("任务").append(completeItem.title).append("完成").toString()));
                        }
                    } else if (GameConfig.debugLog) {
                        System.out.println("脚本逻辑错误：未领取此任务！");
                    }
                    break;
                case 23:
                    int fightParamA = state.resolveArg(0);
                    int fightParamB = state.resolveArg(1);
                    int fightParamC = state.resolveArg(2);
                    GameState.eventQueue.addElement(new MessageBox("战斗！"));
                    break;
                case 24:
                    spawnRandomNpc(state);
                    break;
                case 26:
                    int firstArg = state.resolveArg(0);
                    int secondArg = state.resolveArg(1);
                    break;
                case 27:
                    String text = state.getStringArg(0);
                    int textArgA = state.resolveArg(0);
                    int textArgB = state.resolveArg(1);
                    ScriptUtils.loadMap(this.game, text);
                    break;
                case 30:
                    String randomName = state.getStringArg(0);
                    int randomMin = state.resolveArg(0);
                    int randomMax = state.resolveArg(1);
                    Property randomVar = ScriptUtils.findVariable(state, randomName);
                    if (randomVar == null) {
                        randomVar = new Property(randomName, 0);
                    }
                    randomVar.setValue(Utils.nextRange(randomMin, randomMax));
                    if (GameConfig.debugLog) {
                        System.out.println(new StringBuilder("random ").append(randomVar.getValue()).toString());
                    }
                    break;
                case 33:
                    ScriptUtils.saveSlots(this.game, -1);
                    break;
                case 34:
                    int sceneId = state.resolveArg(0);
                    ScriptUtils.loadGameState(this.game, sceneId);
                    break;
                case 35:
                    // A nonzero int argument 0 becomes the boolean passed along with the message.
                    ScriptUtils.addMessage(state.getStringArg(0), state.resolveArg(0) != 0);
                    break;
                case 38:
                    String spriteName = state.getStringArg(0);
                    int spriteParam1 = state.resolveArg(0);
                    int spriteX = state.resolveArg(1);
                    int spriteY = state.resolveArg(2);
                    int spriteParam4 = state.resolveArg(3);
                    int spriteParam5 = state.resolveArg(4);
                    int spriteZOrder = state.resolveArg(5);
                    // A nonzero sixth argument makes non-skipping scripts wait, through awaitedAnimation,
                    // until this sprite's animation is done.
                    boolean isSkipMode = spriteZOrder != 0;
                    AnimatedSprite sprite = new AnimatedSprite(spriteName, spriteParam5, spriteParam1);
                    sprite.setPosition(spriteX, spriteY);
                    this.game.mapState.map.drawables.addElement(sprite);
                    if (isSkipMode) {
                        this.awaitedAnimation = sprite.sprite;
                    }
                    break;
                case 40:
                    if (GameConfig.debugLog) {
                        System.out.println("ScInterPreter.PlaySound()");
                    }
                    String musicName = state.getStringArg(0);
                    int loopCount = state.resolveArg(0);
                    // The current player is stopped and closed before the new one is built with
                    // the loop count from int argument 0.
                    this.game.music.stop();
                    this.game.music.close();
                    this.game.music = null;
                    this.game.music = new MidiPlayer(musicName, loopCount);
                    this.game.music.start();
                    break;
                case 41:
                    if (this.game.music != null) {
                        this.game.music.stop();
                    }
                    break;
                case 44:
                    int npcParam1 = state.resolveArg(0);
                    int npcParam2 = state.resolveArg(1);
                    break;
                case 45:
                    int simKeyCode = state.resolveArg(0);
                    // The key press is fed to the game and updateState is called in the same step,
                    // so the game reacts before the next script command.
                    this.game.onKeyPressed(simKeyCode);
                    if (GameConfig.debugLog) {
                        System.out.println(new StringBuilder("press ").append(simKeyCode).toString());
                    }
                    this.game.updateState();
                    break;
                case 47:
                    Item cancelItem = ScriptUtils.getEntry(state.resolveArg(0));
                    if (cancelItem != null) {
                        cancelItem.extra = 3;
                        if (cancelItem.slot == 0) {
                            GameState.eventQueue.addElement(new MessageBox(new StringBuilder("放弃任务：").append(cancelItem.title).toString()));
                        }
                    } else if (GameConfig.debugLog) {
                        System.out.println("脚本逻辑错误：未领取此任务！");
                    }
                    break;
                case 49:
                    int pauseParam = state.resolveArg(0);
                    // Argument 0 sets paused and skipping together. Nonzero makes the script run
                    // lines back to back and bypass the gate; zero returns it to one line per call
                    // with gating.
                    boolean isActive = pauseParam != 0;
                    state.paused = isActive;
                    state.skipping = isActive;
                    break;
                case 50:
                    int libraryId = state.resolveArg(0);
                    int startIdx = state.resolveArg(1);
                    int endIdx = state.resolveArg(2);
                    break;
                case 52:
                    // Stops the script at once: the return skips the increment and lastCommand,
                    // and the next runScript call removes the state.
                    state.waiting=false;return;
                case 54:
                    GameState.eventQueue.addElement(new MessageBox("游戏完成！", true));
                    break;
                case 55:
                    if (GameConfig.debugLog) {
                        System.out.println("尚未编写");
                    }
                    break;
                case 56:
                    GameState.eventQueue.addElement(new MessageBox("游戏结束！", true));
                    break;
                case 58:
                    int awardAmount = state.resolveArg(0);
                    boolean setSkipMode = awardAmount != 0;
                    this.game.setPaused(setSkipMode);
                    break;
                case 59: {
                        String animName = state.getStringArg(0);
                        String animLabel = state.getStringArg(1);
                        int animDuration = state.resolveArg(0);
                        int animLoopCount = state.resolveArg(1);
                        int animX = state.resolveArg(2);
                        int animY = state.resolveArg(3);
                        int animFlags = state.resolveArg(4);
                        boolean animSkipMode = animFlags != 0;
                        Animator animation = new Animator("/rpg/sprite/" + animName);
                        // The item's label comes from string argument 1, which is what command 74
                        // matches when it disposes the item.
                        SpriteItem spriteItem = new SpriteItem(animation, animLoopCount, animX, animY, animDuration);
                        spriteItem.label = animLabel;
                        GameState.pendingActions.addElement(spriteItem);
                        if (animSkipMode) {
                            this.awaitedAnimation = spriteItem.sprite;
                        }
                    }
                    break;
                case 61:
                    String loadName = state.getStringArg(0);
                    int value2;
                    try {
                        // A numeric string is pushed as its value; any other string is read from
                        // the named variable.
                        value2 = Integer.parseInt(loadName);
                    } catch (Exception e) {
                        value2 = ScriptUtils.findVariable(state, loadName).getValue();
                    }
                    this.valueStack.push(new Integer(value2));
                    break;
                case 62:
                    String storeTarget = state.getStringArg(0);
                    int storeValue = ((Integer) this.valueStack.pop()).intValue();
                    // A new Property is made on every store and added to both lists, even when the
                    // name already exists.
                    Property storeProp = new Property(storeTarget, storeValue);
                    state.localVars.addElement(storeProp);
                    state.globalVars.addElement(storeProp);
                    break;
                case 63:
                    // With nothing on the value stack the script ends. Otherwise popLocals is
                    // called, and the popped value is the line to continue at, stored minus one
                    // for the increment.
                    if (this.valueStack.isEmpty()) {
                        state.waiting = false;
                        if (GameConfig.debugLog) {
                            System.out.println("script end!");
                        }
                    } else {
                        state.popLocals();
                        state.currentBlock = ((Integer) this.valueStack.pop()).intValue() - 1;
                    }
                    break;
                case 66:
                    // Its counterpart popLocals runs when command 63 returns with a non-empty
                    // value stack.
                    state.pushLocals();
                    break;
                case 67:
                    String freeVarName = state.getStringArg(0);
                    // The name is removed only from GameState.variables. Script-level variables
                    // with the same name are untouched.
                    GameState.variables.remove(freeVarName);
                    break;
                case 68:
                    int shakeDuration = state.resolveArg(0);
                    int shakeIntensity = state.resolveArg(1);
                    // The shift doubles the duration: 15 gives a shakeTimer of 30. The intensity
                    // is cast to byte, so 300 becomes 44.
                    SimpleGame.shakeTimer = shakeDuration << 1;
                    SimpleGame.shakeMode = (byte) shakeIntensity;
                    break;
                case 69:
                    int flashDuration = state.resolveArg(0);
                    // Colors are hex strings parsed in base 16; for example "FF0000" gives
                    // 16711680. A string that is not hex, such as one with a leading "#", throws
                    // NumberFormatException.
                    int flashColor1 = Integer.parseInt(state.getStringArg(0), 16);
                    int flashColor2 = Integer.parseInt(state.getStringArg(1), 16);
                    SimpleGame.flashTimer = flashDuration << 1;
                    SimpleGame.flashColorA = flashColor1;
                    SimpleGame.flashColorB = flashColor2;
                    break;
                case 70:
                    boolean gamePaused = state.isTrueFlag();
                    this.game.mapState.map.paused = gamePaused;
                    break;
                case 71:
                    if (this.extension != null) {
                        break;
                    } else {
                        if (GameConfig.debugLog) {
                            System.out.println("无扩展接口！");
                        }
                        // Int argument 0 picks the subcommand. Most toggles read string argument 0
                        // and treat only "T" as true, so "t" or an empty string mean false.
                        switch (state.resolveArg(0)) {
                            case 0:
                                int soundToggle = state.getStringArg(0).equals("T") ? 1 : 0;
                                GameState.startCountdown(soundToggle != 0);
                                break;
                            case 1:
                                this.game.setGameState(this.game.miniGameScene, false, true, true);
                                break;
                            case 2:
                                int featureA = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setFoodShopLocked(featureA != 0);
                                break;
                            case 3:
                                int featureB = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setShopLocked(featureB != 0);
                                break;
                            case 4:
                                int featureC = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setHireLocked(featureC != 0);
                                break;
                            case 5:
                                int featureD = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setCookingLocked(featureD != 0);
                                break;
                            case 6:
                                int tipsToggle = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setTipsOn(tipsToggle != 0);
                                break;
                            case 7:
                                int goalToggle = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setGoalReady(goalToggle != 0);
                                break;
                            case 8:
                                int musicToggle = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setMusicOn(musicToggle != 0);
                                break;
                            case 9:
                                this.game.setGameState(this.game.guideScene, false, true, false);
                                break;
                            case 10:
                                // Cases 10 to 12 parse the number before switching scene, so a
                                // non-numeric string throws NumberFormatException with the scene
                                // unchanged. After the switch the scene's state is reset to 0 and
                                // the number is passed on.
                                int category = Integer.parseInt(state.getStringArg(0));
                                this.game.setGameState(this.game.hireScreen, false, true, false);
                                this.game.hireScreen.state = 0;
                                this.game.hireScreen.setCategory(category);
                                break;
                            case 11:
                                int shopLevel = Integer.parseInt(state.getStringArg(0));
                                this.game.setGameState(this.game.shopState, false, true, false);
                                this.game.shopState.state = 0;
                                this.game.shopState.setMenuIndex(shopLevel);
                                break;
                            case 12:
                                int page = Integer.parseInt(state.getStringArg(0));
                                this.game.setGameState(this.game.cookingScreen, false, true, false);
                                this.game.cookingScreen.state = 0;
                                this.game.cookingScreen.setPage(page);
                                break;
                            case 13:
                                int hudVisibility = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setHudVisible(hudVisibility != 0);
                                break;
                            case 14:
                                int gameSound = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setSoundOn(gameSound != 0);
                                break;
                            case 15:
                                // Without smsActivated the level is not advanced; instead a
                                // payment request is made and the game is paused.
                                if (GameState.smsActivated) {
                                    this.game.mapState.map.nextLevel();
                                } else {
                                    this.game.mapState.requestPayment(0);
                                    this.game.onPause();
                                }
                                break;
                            case 16:
                                int inputGuarded = state.getStringArg(0).equals("T") ? 1 : 0;
                                this.game.mapState.setInputEnabled(inputGuarded != 0);
                                break;
                            case 17:
                                int bloodEye = Integer.parseInt(state.getStringArg(0));
                                GameScreen.startEvent(bloodEye);
                                break;
                            case 18:
                                int targetType = Integer.parseInt(state.getStringArg(0));
                                int equipmentTag = Integer.parseInt(state.getStringArg(1));
                                // Target 0 shows a gold change and target 1 a morale change, each
                                // with the second number; other targets do nothing.
                                if (targetType == 0) {
                                    this.game.mapState.showGoldChange(equipmentTag);
                                }else if (targetType == 1){
                                    this.game.mapState.showMoraleChange(equipmentTag);
                                }
                                break;
                            case 19:
                                int controlScheme = Integer.parseInt(state.getStringArg(0));
                                this.game.mapState.setTouchMode(controlScheme);
                                break;
                            case 20:
                                System.out.println("script.getIntValue(1) ==== "+state.resolveArg(1));
                                // Int argument 1 is resolved twice here, once for the print and
                                // once for the test.
                                if( state.resolveArg(1) == 1 ){
                                    scriptFlag = true;
                                }else
                                    scriptFlag = false;
                                break;
                            case 21:
                            	this.game.mapState.playCg();break;
                            default:
                                break;
                        }
                    }
                    break;
                case 72:
                    int activateX = state.resolveArg(0);
                    int activateY = state.resolveArg(1);
                    int activateTargetX = state.resolveArg(2);
                    int activateTargetY = state.resolveArg(3);
                    // Arguments are percentages of the view. With a view width of 240, 50 gives
                    // 120 and 33 gives 7920 / 100 = 79. The first two go to curtainTargetY (scaled
                    // by width) and curtainTargetX (scaled by height), and the gate in runScript
                    // compares them with curtainX and curtainY.
                    this.game.curtainTargetY = activateX * GameState.viewWidthConst / 100;
                    this.game.curtainTargetX = GameState.viewHeightConst * activateY / 100;
                    this.game.targetX = GameState.viewWidthConst * activateTargetX / 100;
                    this.game.targetY = GameState.viewHeightConst * activateTargetY / 100;
                    break;
                // Jumps when the value equals argument 0, the opposite test of command 1, with the
                // same lookup and an unknown name always jumping.
                case 73:
                    String varName2 = state.getStringArg(0);
                    int value3 = state.resolveArg(0);
                    int jumpTarget = state.resolveArg(1);
                    if (GameConfig.debugLog) {
                        System.out.println(new StringBuilder("jms ").append(varName2).append(" ").append(value3).append(" ").append(jumpTarget).toString());
                    }
                    Property found = ScriptUtils.findVariable(state, varName2);
                    if (found != null) {
                        if (GameConfig.debugLog) {
                            System.out.println(new StringBuilder(String.valueOf(found.key)).append("=").append(found.getValue()).append("?").append(value3).toString());
                        }
                        if (found.getValue() == value3) {
                            state.currentBlock = jumpTarget - 1;
                            if (GameConfig.debugLog) {
                                System.out.println(new StringBuilder("jump to line ").append(state.currentBlock).toString());
                            }
                        }
                    } else {
                        LabeledCounter entry2 = ScriptUtils.findEntry(varName2);
                        if (entry2 != null) {
                            if (entry2.getValue() == value3) {
                                state.currentBlock = jumpTarget - 1;
                            }
                        } else {
                            Item found2 = ScriptUtils.findByKey(varName2);
                            if (found2 != null) {
                                if (found2.extra == value3) {
                                    state.currentBlock = jumpTarget - 1;
                                }
                            } else {
                                state.currentBlock = jumpTarget - 1;
                            }
                        }
                    }
                    break;
                case 74:
                    removeSpriteByName(state);
                    break;
                case 78:
                    state.getStringArg(0);
                    break;
                default:
                    break;
            }
            lastCommand =cmdType;
            state.currentBlock++;
            // A non-paused script returns after one command. Command 13 forces a return even in
            // paused mode, so its wait is counted down from the next call on.
            if (!state.paused || cmdType == 13) {
                return;
            }
        }
        // Clearing globalVars empties only this vector. Properties it shared with
        // GameState.variables stay there, and the cached state keeps the emptied list for any
        // later load.
        scripts.removeElement(state);
        state.globalVars.removeAllElements();
    }
    /**
     * Later loads read assets again, while states already in scripts keep running from their own
     * objects.
     */
    public static void clearCache(){
    	cache.clear();
    }
    /**
     * Disposes and removes every pending item whose label equals string argument 0. The index is
     * stepped back after a removal because the next element shifts into the freed slot. An item
     * with a null label never matches.
     */
    private static void removeSpriteByName(ScriptState script) {
        String sprName = script.getStringArg(0);
        for (int i = 0; i < GameState.pendingActions.size(); i++) {
            DisplayItem item = (DisplayItem) GameState.pendingActions.elementAt(i);
            if (sprName.equals(item.label)) {
                item.dispose();
                GameState.pendingActions.removeElementAt(i--);
            }
        }
    }
    private void spawnRandomNpc(ScriptState state) {
        int npcType = state.resolveArg(0);
        int spawnX = state.resolveArg(1);
        int spawnY = state.resolveArg(2);
        int balance = state.resolveArg(3);
        int quantity = state.resolveArg(4);
        // Either coordinate being -1 draws a random cell with column below half the map width and
        // row below half the map height; with mapWidth 40 the column ranges from 0 to 19. A cell
        // is accepted only where walkGrid holds 0, and the loop keeps drawing until one is found,
        // so that area needs at least one such cell.
        if (spawnX == -1 || spawnY == -1) {
            int gridX = Utils.nextNonNegative() % (this.game.mapState.map.mapWidth >> 1);
            int gridY = Utils.nextNonNegative() % (this.game.mapState.map.mapHeight >> 1);
            while (this.game.mapState.map.walkGrid[gridY][gridX] != 0) {
                gridX = Utils.nextNonNegative() % (this.game.mapState.map.mapWidth >> 1);
                gridY = Utils.nextNonNegative() % (this.game.mapState.map.mapHeight >> 1);
            }
            if (GameConfig.debugLog) {
                System.out.println("x=" + gridX + " y=" + gridY);
            }
        }
        String scriptPath = "/rpg/script/" + state.getStringArg(0);
        int npcId = state.resolveArg(5);
        int minX = state.resolveArg(6);
        int maxX = state.resolveArg(7);
        MapScene map = this.game.mapState.map;
        if (GameConfig.debugLog) {
            System.out.println(scriptPath);
        }
    }
    /**
     * 等待按键：未按下所需按键时回退一行，下次重新执行本命令
     */
    private static void waitForKey(ScriptState script) {
        // With no integer arguments any nonzero pending key is accepted. Otherwise only a key
        // equal to one of the resolved arguments is accepted. The accepted key is stored in the
        // variable named keywords[0] and capturedKey is reset to 0, while an unlisted key is left
        // pending.
        int paramCount = script.intArgs[script.currentBlock].length;
        // keyCaptureMode stays on while the line is repeated and is turned off only when a key is
        // accepted.
        GameState.keyCaptureMode = true;
        if (paramCount == 0) {
            if (GameState.capturedKey != 0) {
                int keyValue = GameState.capturedKey;
                Property property = ScriptUtils.findVariable(script, KeywordTable.keywords[0]);
                if (property == null) {
                    property = new Property(KeywordTable.keywords[0], keyValue);
                } else {
                    property.setValue(keyValue);
                }
                // The key variable is published in GameState.variables, also when it was just
                // created here.
                GameState.variables.put(KeywordTable.keywords[0], property);
                GameState.keyCaptureMode = false;
                GameState.capturedKey = 0;
            } else {
                // Stepping back one line makes the increment in runScript rerun this command on
                // the next call.
                script.currentBlock--;
            }
        } else {
            // Example: with arguments resolving to 5 and 8, a capturedKey of 3 repeats the line,
            // while a capturedKey of 8 is stored and then cleared.
            int keyList[] = new int[paramCount];
            for (int idx = 0; idx < keyList.length; idx++) {
                keyList[idx] = script.resolveArg(idx);
            }
            boolean isKeyPressed = false;
            for (int idx = 0; idx < keyList.length; idx++) {
                if (GameState.capturedKey == keyList[idx]) {
                    isKeyPressed = true;
                }
            }
            if (!isKeyPressed) {
                script.currentBlock--;
            } else {
                int keyValue = GameState.capturedKey;
                Property property = ScriptUtils.findVariable(script, KeywordTable.keywords[0]);
                if (property == null) {
                    property = new Property(KeywordTable.keywords[0], keyValue);
                } else {
                    property.setValue(keyValue);
                }
                GameState.variables.put(KeywordTable.keywords[0], property);
                GameState.keyCaptureMode = false;
                GameState.capturedKey = 0;
            }
        }
        if (GameConfig.debugLog) {
            System.out.println(new StringBuilder("scan key=").append(GameState.capturedKey).toString());
        }
    }
    /**
     * Sets up shared text state. String argument 0 is the heading, and the remaining strings
     * become textLines: ["Hero","Yes","No"] gives ["Yes","No"], and a single string gives an empty
     * list.
     */
    private static void startBattle(ScriptState script) {
        String bossName = script.getStringArg(0);
        String[] effectList = new String[script.stringArgs[script.currentBlock].length - 1];
        for (int idx = 0; idx < effectList.length; idx++) {
            effectList[idx] = script.getStringArg(idx + 1);
        }
        boolean isBoss = true;
        // A first character listed in Palette.codes keeps the name as given; any other gets a "D"
        // prefix, as in command 9. An empty name throws StringIndexOutOfBoundsException.
        for (int idx = 0; idx < Palette.codes.length; idx++) {
            if (bossName.charAt(0) == Palette.codes[idx]) {
                isBoss = false;
                break;
            }
        }
        if (isBoss) {
            bossName = new StringBuilder(String.valueOf('D')).append(bossName).toString();
        }
        // Frame 5 of GameState.animator supplies the boxes, and the heading is wrapped to the
        // width of the first one.
        GameState.actors = GameState.animator.frameAt(5).getBoxes();
        ScriptUtils.layoutText(script, bossName, GameState.actors[0].width);
        GameState.textLines = effectList;
        // inputLocked holds non-skipping scripts at the gate until it is cleared, for example by
        // command 16.
        GameState.inputLocked = true;
        // The variable named keywords[2] becomes selectionVar and starts at 0.
        GameState.selectionVar = ScriptUtils.getVariable(KeywordTable.keywords[2]);
        if (GameState.selectionVar.getValue() != 0) {
            GameState.selectionVar.setValue(0);
        }
    }
	/**
	 * Saves the scripts flagged ended: a byte count, then for each one its name and its viewer
	 * index and currentBlock as shorts. Both loops use the same test, so the count matches the
	 * entries; a count above 127 wraps in the byte cast.
	 */
	@Override
	public final void write(final RecordStoreWriter out) {
		int size_=0;
		for(int i=0;i<scripts.size();i++){
			if(((ScriptState)scripts.elementAt(i)).ended) size_++;
		}
		out.writeByte((byte)size_);
		for(int i=0;i<scripts.size();i++){
			ScriptState state=(ScriptState)scripts.elementAt(i);
			if(state.ended){
				out.writeString(state.name);
				out.writeShort(state.viewer.index);
				out.writeShort(state.currentBlock);
			}
		}
	}
	@Override
	public final void read(final DataInputStream in) throws IOException {
		int size_=in.readByte();
	}
	public final void runAllScripts() {
		// scriptsIdle starts true, and runScript clears it for each script that has not ended.
		GameState.scriptsIdle =true;
		// size() is read on every pass because runScript can remove the current state.
		for(int i=0;i<scripts.size();i++){
			ScriptState state=(ScriptState)scripts.elementAt(i);
			runScript(state);
			// An ended script leaves the list, and the next one takes its index.
			if(!scripts.contains(state)){
				i--;
			}
		}
	}
}
