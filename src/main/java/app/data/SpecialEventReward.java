/*
 * Record of two type bytes, a UTF description and four ints, filled by
 * SpecialEventRewardTable.load.
 */
package app.data;

// 定义结构：特殊事件奖励
public final class SpecialEventReward {
    public byte eventType;
    public byte rewardType;
    public String description;
    public int amount;
    public int points;
    public int duration;
    public int bonus;
}
