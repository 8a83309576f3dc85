/*
 * Record of eighteen fields mixing ints, shorts and bytes, filled in declaration order by
 * MenuTable.load.
 */
package app.data;

public final class Menu {
    public byte kind;
    public String name;
    public int price;
    public int cookTime;
    public int prepTime;
    public int serveTime;
    public int ingredientCost;
    public short demand;
    public short popularity;
    public short capacity;
    public short spoilTime;
    public short stock;
    public short maxStock;
    public int sortOrder;
    public byte tier;
    public byte icon;
    public byte unlockLevel;
    public byte flag;
}
