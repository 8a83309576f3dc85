/*
 * Holds one kind byte and its short price, as read by IngredientPriceTable.load.
 */
package app.data;

// 定义结构：食材价格
public final class IngredientPrice {
    public byte kind;
    public short price;
}
