/*
 * Holds the script command name table and two parallel integer tables, each with 81 entries, so
 * index i in every array refers to the same command. The two static builder methods fill the
 * integer tables once, when the interface is initialised. Any command a builder does not assign
 * keeps the default 0.
 */
package app.script;

public interface ScriptCommands {

    /**
     * Script command name table.
     */
    public static final String[] commandNames = {
            "DefConst", "JME", "JMB", "JMS",
            "Const", "SetPos", "MoveChar", "SetCharDir",
            "SetCharLoc", "ShowTextBox", "HideTextBox", "ShowStoryScreen",
            "HideStoryScreen", "Pause", "Goto", "ShowList",
            "HideList", "ShowChoice", "HideChoice", "ScanInput",
            "PutMission", "FinishMission", "SetGameState", "LoadEnemy",
            "LoadEvent", "Empty", "MoveFocus", "LoadMap",
            "SetNpcStatus", "ChangeAttribute", "Random", "AddTeamate",
            "RemoveTeamate", "SaveGame", "LoadGame", "ShowInfo",
            "HideInfo", "Shop", "PLayAnimation", "SetBlockVisible",
            "PlaySound", "StopSound", "SetNpcVisible", "SetFocusNpc",
            "SetNpcEmo", "PressKey", "WalkNpc", "DropMission",
            "SwitchHero", "SetMultiCmd", "SetWeather", "Trailer",
            "Break", "SetNpcAI", "GameFinish", "Revive",
            "GameOver", "AddBullet", "BlackScreen", "PlayUIAnim",
            "DefInt", "Push", "Pop", "Return",
            "GetOwnerAttr", "GetHeroAttr", "IntoMethod", "ReleaseConst",
            "Shock", "Splush", "ShutDownMap", "ExtendCmd",
            "SetSceneRect", "JMNE", "StopUIAnim", "SetCameraLoc",
            "JMNS", "JMNB", "LoadMonitorScript",
            "LockHero", "NpcPlayAction"
    };

    /** Per-command values of table A, indexed like commandNames. */
    public static final int[] commandFlagsA = buildFlagsA();

    /**
     * Assigns table A by command index. For example, index 24 (LoadEvent) gets 8, and index 57
     * (AddBullet) gets 11, the largest value in this table.
     */
    static int[] buildFlagsA() {
        // The length must stay equal to commandNames.length; a command name added without growing
        // these arrays would have its index outside both tables.
        int[] flags = new int[81];
        flags[0] = 1;
        flags[1] = 2;
        flags[2] = 2;
        flags[3] = 2;
        flags[5] = 3;
        flags[6] = 3;
        flags[7] = 2;
        flags[8] = 3;
        flags[9] = 2;
        flags[13] = 1;
        flags[14] = 1;
        // Besides 0, this table uses -1 for ScanInput, Shop, Revive and ExtendCmd.
        flags[19] = -1;
        flags[20] = 1;
        flags[21] = 1;
        flags[22] = 1;
        flags[23] = 3;
        flags[24] = 8;
        flags[26] = 2;
        flags[27] = 2;
        flags[28] = 2;
        flags[29] = 3;
        flags[30] = 2;
        flags[31] = 1;
        flags[32] = 1;
        flags[33] = 1;
        flags[34] = 1;
        flags[35] = 1;
        flags[37] = -1;
        flags[38] = 6;
        flags[39] = 3;
        flags[40] = 1;
        flags[42] = 2;
        flags[43] = 1;
        flags[44] = 2;
        flags[45] = 1;
        flags[46] = 3;
        flags[47] = 1;
        flags[48] = 1;
        flags[49] = 1;
        flags[50] = 3;
        flags[53] = 2;
        flags[55] = -1;
        flags[57] = 11;
        flags[58] = 1;
        flags[59] = 5;
        flags[60] = 1;
        flags[64] = 1;
        flags[65] = 1;
        flags[68] = 2;
        flags[69] = 1;
        flags[70] = 1;
        flags[71] = -1;
        flags[72] = 4;
        flags[73] = 2;
        flags[75] = 2;
        flags[76] = 2;
        flags[77] = 2;
        flags[79] = 1;
        flags[80] = 3;
        return flags;
    }

    /** Per-command values of table B, indexed like commandNames. */
    public static final int[] commandFlagsB = buildFlagsB();

    /**
     * Assigns table B the same way. For example, index 11 (ShowStoryScreen) gets 2 and index 17
     * (ShowChoice) gets 3.
     */
    static int[] buildFlagsB() {
        // Also 81 long, matching commandNames, so both tables are read with the same command
        // index.
        int[] flags = new int[81];
        flags[0] = 1;
        flags[1] = 1;
        flags[2] = 1;
        flags[3] = 1;
        // -1 marks Const, ShowList and ExtendCmd in table B; ExtendCmd is also -1 in table A.
        flags[4] = -1;
        flags[9] = 1;
        flags[11] = 2;
        flags[15] = -1;
        flags[17] = 3;
        flags[24] = 1;
        flags[27] = 1;
        flags[30] = 1;
        flags[35] = 1;
        flags[38] = 1;
        flags[40] = 1;
        flags[51] = 1;
        flags[57] = 1;
        flags[59] = 2;
        flags[60] = 1;
        flags[61] = 1;
        flags[62] = 1;
        flags[64] = 1;
        flags[65] = 1;
        flags[67] = 1;
        flags[69] = 2;
        flags[71] = -1;
        flags[73] = 1;
        flags[74] = 1;
        flags[76] = 1;
        flags[77] = 1;
        flags[78] = 1;
        return flags;
    }
}
