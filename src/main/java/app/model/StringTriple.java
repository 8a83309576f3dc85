/*
 * Holds three strings; the constructor takes them in the order name, code, note, not the order the
 * fields are declared.
 */
package app.model;

public final class StringTriple {
    public String code;
    public String name;
    public String note;

    public StringTriple(String name, String code, String note) {
        this.name = name;
        this.code = code;
        this.note = note;
    }
}
