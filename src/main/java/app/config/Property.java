package app.config;

import app.script.AttributeTable;
import game.GameState;

/**
 * A named integer for scripts. A key equal to AttributeTable.attributeKeys[1] reads and writes
 * GameState.gold instead of the stored value.
 */
public final class Property implements ScriptExpr {

    public String key;

    int value;

    public Property(String key, int value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Keys that match no bound attribute return the value stored in this object.
     */
    public final int getValue() {

        for (int i = 0; i < AttributeTable.attributeKeys.length; i++) {

            if (this.key.equals(AttributeTable.attributeKeys[i])) {
                switch (i) {
                    case 1:
                        return GameState.gold;

                    case 3:
                        return this.value;

                    default:
                        break;
                }
            }
        }
        return this.value;

    }

    @Override
    public final void setValue(int i) {

        // The stored value is updated even for the gold-bound key, so toString shows the last
        // value written, not the current gold.
        this.value = i;
        for (int j = 0; j < AttributeTable.attributeKeys.length; j++) {

            if (this.key.equals(AttributeTable.attributeKeys[j])) {
                switch (j) {
                    case 1:
                        GameState.gold = i;
                        break;

                    default:
                        break;
                }
            }
        }

    }

    @Override
    public final String toString() {

        return (new StringBuilder(String.valueOf(this.key))).append(" ").append(this.value).toString();

    }
}
