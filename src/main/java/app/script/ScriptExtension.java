package app.script;

/**
 * Takes over script command 71 (ExtendCmd) when one is set on the interpreter.
 */
public interface ScriptExtension {
}
