/*
 * Plain record filled by ItemTable.load, with durability as its one short field.
 */
package app.data;

public final class Item {
    public byte kind;
    public String name;
    public int price;
    public byte popularity;
    public short durability;
    public byte rarity;
    public byte effect;
    public byte sortOrder;
}
