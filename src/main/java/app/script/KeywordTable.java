package app.script;

/**
 * Keyword lookup table.
 */
public interface KeywordTable {
    // ── Display label ↔ script keyword mapping ──
    public static final String[] displayLabels = {"输入", "战斗结果", "选项"};
    /**
     * Paired by index with displayLabels, so the order must match.
     */
    public static final String[] keywords = {"input", "fightResult", "choice"};
}
