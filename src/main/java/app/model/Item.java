/*
 * Holds an int kind and slot with title and detail text; toString returns the title so it shows as
 * that title, and the constructor leaves extra at 0.
 */
package app.model;

public final class Item {
    public String detail;
    public int extra;
    public int kind;
    public int slot;
    public String title;

    public Item(int kind, int slot, String title, String detail) {
        this.kind = kind;
        this.slot = slot;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public final String toString() {
        return this.title;
    }
}
