/*
 * Two byte fields per record, read by MiniGame02Table.load.
 */
package app.data;

public final class MiniGame02 {
    public byte kind;
    public byte difficulty;
}
