/*
 * Plain holder of a label and two public integers, set by the constructor.
 */
package app.config;

public final class Slot {

    public String label;

    public int first;

    public int second;

    public Slot(String label, int first, int second) {
        this.label = label;
        this.first = first;
        this.second = second;
    }
}
