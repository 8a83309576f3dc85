/*
 * Field holder for one DDesk.bin entry; DeskTable.load assigns every field in declaration order.
 */
package app.data;

// 定义结构：桌椅
public final class Desk {
    public byte kind;
    public String name;
    public int price;
    public byte popularity;
    public byte width;
    public byte height;
    public byte style;
    public byte layer;
}
