/*
 * Holds the two ints that GuestTable.load reads for each Guest.bin record.
 */
package app.data;

public final class Guest {
    public int minValue;
    public int maxValue;
}
