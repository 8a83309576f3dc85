/*
 * Plain record whose public fields CashTable.load fills in declaration order.
 */
package app.data;

public final class Cash {
    public byte kind;
    public String name;
    public int price;
    public byte popularity;
    public byte stock;
    public byte maxStock;
    public byte grade;
    public byte sortOrder;
}
