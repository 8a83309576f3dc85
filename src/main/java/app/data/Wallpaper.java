/*
 * Record of kind, UTF name, int price and five bytes, filled by WallpaperTable.load.
 */
package app.data;

// 定义结构：壁纸
public final class Wallpaper {
    public byte kind;
    public String name;
    public int price;
    public byte popularity;
    public byte style;
    public byte rarity;
    public byte unlockLevel;
    public byte sortOrder;
}
