/*
 * Holds game-wide settings as static fields that other classes read directly: debug switches,
 * frame timing, keyword strings, start values and fonts.
 */
package game;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public class GameConfig {
	public static boolean debugLog = false;
	public static boolean showMemory = false;
	public static boolean showBounds = false;
	public static boolean usePng = true;
	public static int frameMillis = 25;
	/**
	 * drawScreen prints each non-null entry one line apart from the fourth text line, and only
	 * while showMemory is set.
	 */
	public static String[] debugLines = new String[10];
	public static boolean debugFlagB = false;
	public static boolean debugFlagC = false;
	public static String startSprite = "U07";
	public static String taskKeyword = "task";
	public static String fireKeyword = "fire";
	public static String initKeyword = "init";
	public static String defaultMapName = "GameMap05";
	public static String nxzTag = "Nxz";
	public static int debugCounterA = 0;
	public static int debugCounterB = 0;
	public static String itemKeyword = "Item";
	public static String bufKeyword = "Buf";
	public static String missionKeyword = "Mission";
	public static String npcKeyword = "Npc";
	public static String enemyKeyword = "Enemy";
	public static String boxKeyword = "Box";
	public static String roleEmoFile;
	public static String promptText;
	public static int initX;
	public static int initY;
	public static boolean alwaysOn = false;
	public static Hashtable cache = new Hashtable();
	/**
	 * Font.getFont(0, 0, 8) is the system face, plain style, small size; lineHeight and
	 * charWidthSample are measured once at class load, so assigning another defaultFont later
	 * leaves them unchanged.
	 */
	public static Font defaultFont = Font.getFont(0, 0, 8);
	public static int lineHeight = defaultFont.getHeight();
	public static int charWidthSample = defaultFont.charWidth('\u554a');
	public static Font largeFont = Font.getFont(0, 0, 16);
	/**
	 * Size 0 is the MIDP medium size, so this font is larger than defaultFont, while 16 on
	 * largeFont is the large size.
	 */
	public static Font smallFont = Font.getFont(0, 0, 0);

}
