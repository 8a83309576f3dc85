package app.data;

// 定义结构：餐厅等级
public final class RestaurantLevel {
    /**
     * Order matches RestaurantLevelTable.load: level, name, popularityGoal, goldGoal, startingGold.
     */
    public byte level;
    public String name;
    public short popularityGoal;
    public int goldGoal;
    public int startingGold;
}
