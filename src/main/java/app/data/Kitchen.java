/*
 * Record with the same field layout as Desk, filled by KitchenTable.load.
 */
package app.data;

// 定义结构：厨房
public final class Kitchen {
    public byte kind;
    public String name;
    public int price;
    public byte popularity;
    public byte width;
    public byte height;
    public byte style;
    public byte layer;
}
