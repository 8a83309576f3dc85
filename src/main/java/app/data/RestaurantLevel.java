package app.data;

// 定义结构：餐厅等级
public final class RestaurantLevel {
    /**
     * Order matches RestaurantLevelTable.load: level, name, seats, expToNext, income.
     */
    public byte level;
    public String name;
    public short seats;
    public int expToNext;
    public int income;
}
