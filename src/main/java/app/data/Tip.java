/*
 * Pairs a category byte with its text, as read by TipTable.load.
 */
package app.data;

// 定义结构：提示信息
public final class Tip {
    public byte category;
    public String text;
}
