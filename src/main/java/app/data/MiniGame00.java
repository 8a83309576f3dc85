/*
 * Record of a kind byte, four shorts and two trailing bytes, filled by MiniGame00Table.load.
 */
package app.data;

public final class MiniGame00 {
    public byte kind;
    public short targetScore;
    public short bonusScore;
    public short maxScore;
    public short timeLimit;
    public byte difficulty;
    public byte rewardTier;
}
