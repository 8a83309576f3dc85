/*
 * Holds a label and level with a value set through the ScriptExpr setValue hook; toString joins
 * label, "x" and value, so label "Gold" with value 3 gives "Goldx3".
 */
package app.model;

import app.config.ScriptExpr;

public final class LabeledCounter implements ScriptExpr {
    public String label;
    public int level;
    private int value;

    public LabeledCounter(int level, String label) {
        this.level = level;
        this.label = label;
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.label) + "x" + this.value;
    }
}
