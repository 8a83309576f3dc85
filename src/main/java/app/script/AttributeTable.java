package app.script;

/**
 * Attribute table — display labels and their script keys.
 */
public interface AttributeTable {
    /**
     * Paired by index with attributeKeys, so both arrays must keep the same order and length.
     */
    public static final String[] attributeLabels = {
            "当前地图编号", "金钱", "等级", "经验"
    };
    /** Script keys, paired by index with attributeLabels. */
    public static final String[] attributeKeys = {
            "curMapNo", "money", "lv", "exp"
    };
}
