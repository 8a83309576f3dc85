package app.config;

/**
 * A value that a script expression can assign to.
 */
public interface ScriptExpr {

    public abstract void setValue(int value);
}
