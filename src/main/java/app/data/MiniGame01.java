/*
 * Five byte fields per record, read in order by MiniGame01Table.load.
 */
package app.data;

public final class MiniGame01 {
    public byte kind;
    public byte round;
    public byte speed;
    public byte size;
    public byte lives;
}
