/*
 * Holds the game's global state in static fields and the routines that fill them. loadSettings
 * runs once: it parses setting.ini, whose keywords name the item, mission and NPC definition files
 * read next, then reads save-slot headers from record stores, loads the data tables and loads the
 * digit images. Small record-store helpers save and restore smsActivated and smsCount, two timers
 * advance one tick per call up to a limit based on frameMillis, and the isKind checks test
 * currentKey, which BaseScreen maintains.
 */
package game;

import app.data.CashTable;
import app.data.DeskTable;
import app.data.ItemTable;
import app.data.IngredientPriceTable;
import app.data.KitchenTable;
import app.data.EmployeeTable;
import app.data.GuestTable;
import app.data.MenuTable;
import app.data.MiniGame00Table;
import app.data.MiniGame01Table;
import app.data.MiniGame02Table;
import app.data.RestaurantLevelTable;
import app.data.SpecialEventRewardTable;
import app.data.TipTable;
import app.data.WallpaperTable;
import app.config.Property;
import app.dialog.TimedTextBox;
import app.model.Item;
import app.model.LabeledCounter;
import app.model.StringTriple;
import app.script.ScInterpreter;
import app.sprite.Animator;
import app.sprite.Box;
import app.sprite2.StaticTile;
import app.util.Logger;
import app.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameState extends GameConfig {
   public static int currentScene;
   public static int sceneTimer;
   public static boolean scenePaused;
   public static Image goldDigitImage;
   public static Image blueDigitsImage;
   public static Animator animator;
   public static Box[] actors;
   public static int objectCount;
   public static boolean objectsLoaded;
   public static StaticTile staticTile;
   public static TimedTextBox audioPlayer;
   public static boolean dialogActive;
   public static StringTriple[] npcDefs;
   public static int mapWidth;
   public static int mapHeight;
   public static int foodSpending;
   public static int daySpending;
   public static int screenWidth;
   private static boolean countdownRunning;
   private static boolean countdownDone;
   private static int countdownTicks;
   private static boolean secondTimerRunning;
   private static boolean secondTimerDone;
   private static int secondTimerTicks;
   public static int menuIndex;
   public static int menuOffset;
   public static int menuCount;
   public static int menuState;
   public static Item[] missionDefs;
   public static LabeledCounter[] itemDefs;
   public static boolean settingsLoaded;
   public static int screenHeight;
   public static String[] textLines;
   public static int[] valueTable;
   public static int[] paramTable;
   public static boolean paused;
   public static int frameCount;
   public static boolean redrawNeeded;
   public static String[] messages;
   public static ScInterpreter scriptRunner;
   public static String currentMapName;
   public static String currentScriptName;
   public static boolean soundOn;
   public static boolean musicOn;
   public static int soundVolume;
   public static int musicVolume;
   public static boolean keyCaptureMode;
   public static int capturedKey;
   public static boolean vibrationOn;
   public static int currentKey;
   /**
    * Copied into screenWidth and screenHeight by every BaseScreen constructor.
    */
   public static int viewWidthConst = 640;
   public static int viewHeightConst = 360;
   public static boolean smsActivated = false;
   public static int smsCount = 0;
   /**
    * Computed once when the class loads: 640 >> 1 = 320 and 360 >> 1 = 180. Later changes to
    * viewWidthConst or viewHeightConst do not update them.
    */
   public static int centerX = viewWidthConst >> 1;
   public static int centerY = viewHeightConst >> 1;
   /**
    * Reset to 0 by every key press outside capture mode and by resetState.
    */
   public static int keyHoldTicks = 0;
   public static int moveStep = 8;
   public static boolean showHud = true;
   public static boolean cutsceneActive = false;
   public static int progress = 100;
   public static boolean[] toggles = new boolean[2];
   public static Vector eventQueue = new Vector();
   public static Vector pendingActions = new Vector();
   public static boolean firstRun = true;
   public static int selectedSlot = 0;
   public static int[] dropCounts = new int[4];
   public static Hashtable variables = new Hashtable();
   /**
    * Slot i is stored in the record store named slotPrefix followed by i, so slot 2 uses "ct2_2".
    */
   public static String slotPrefix = "ct2_";
   public static String smsStoreName = "ct2_sms";
   /**
    * Sizes slotTitles and slotInfos when the class loads and bounds the slot loop in loadSettings;
    * slotExists is sized 4 on its own.
    */
   public static int slotCount = 4;
   public static boolean[] slotExists = new boolean[4];
   public static String[] slotTitles = new String[slotCount];
   public static String[] slotInfos = new String[slotCount];
   public static int gold;
   public static int wages;
   public static int dayIncome;
   public static int goldGoal;
   public static int popularity;
   public static int popularityGoal;
   public static int debtDays;
   public static int eventId;
   public static boolean sceneReady;
   public static boolean debugDraw;
   public static boolean trialMode;
   public static boolean scriptsIdle;
   public static boolean fastMode;
   public static boolean menuOpen;
   public static boolean inputLocked;
   public static boolean hasSms;
   public static int stepCount;
   public static int stepTotal;
   public static int selectedIndex;
   public static int[] tileIndices;
   public static int[] stateFlags;
   public static String playerName;
   public static String language;
   public static Box[] messageRects;
   public static Property selectionVar;

   /**
    * Writes smsActivated then smsCount into one record, creating the store if needed;
    * loadSmsRecord reads them back in that order, so both must change together. Any exception is
    * printed and otherwise ignored.
    */
   public static void saveSmsRecord() {
      try {
         RecordStore store = RecordStore.openRecordStore(smsStoreName, true);
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataStream = new DataOutputStream(byteStream);
         dataStream.writeBoolean(smsActivated);
         dataStream.writeInt(smsCount);
         byte[] data = byteStream.toByteArray();
         // Record IDs start at 1, so the record added on the first save is the one setRecord(1,
         // ...) replaces later.
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         dataStream.close();
         byteStream.close();
         store.closeRecordStore();
         if (GameConfig.debugLog) {
            System.out.println("savesms");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Deletes the whole store; the next loadSmsRecord recreates it empty, getRecord(1) then throws,
    * and smsActivated and smsCount keep their current values.
    */
   public static void clearRecord() {
      try {
         RecordStore.deleteRecordStore(smsStoreName);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Passing false stops the countdown; either way the ticks restart from 0 and the done flag
    * clears.
    */
   public static void startCountdown(boolean flag) {
      countdownRunning = flag;
      countdownTicks = 0;
      countdownDone = false;
   }

   /**
    * Sets all three fields as given; a running timer whose ticks are at or above the limit
    * finishes on the next tickSecondTimer.
    */
   public static void setSecondTimer(boolean running, int ticks, boolean done) {
      secondTimerRunning = running;
      secondTimerTicks = ticks;
      secondTimerDone = done;
   }

   // Keeps the supported key codes and maps every other code to 0.
   public static int normalizeKey(int keyCode) {
      switch(keyCode) {
      case -7:
         return -7;
      case -6:
         return -6;
      case -5:
         return -5;
      case -4:
         return -4;
      case -3:
         return -3;
      case -2:
         return -2;
      case -1:
         return -1;
      case 35:
         return 35;
      case 42:
         return 42;
      case 48:
         return 48;
      case 49:
         return 49;
      case 50:
         return 50;
      case 51:
         return 51;
      case 52:
         return 52;
      case 53:
         return 53;
      case 54:
         return 54;
      case 55:
         return 55;
      case 56:
         return 56;
      case 57:
         return 57;
      default:
         // 0 is also the value that hasKind and resetState treat as no key.
         return 0;
      }
   }

   /**
    * Reads record 1 of an existing store (false means it is not created) as two UTF strings, title
    * then info. Any failure, such as a missing store or record, leaves a placeholder title and
    * empty info and returns false.
    */
   private static boolean loadSlotInfo(int slot, String storeName) {
      boolean exists = true;

      try {
         RecordStore store = RecordStore.openRecordStore(storeName, false);
         byte[] record = store.getRecord(1);
         ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
         DataInputStream dataStream = new DataInputStream(byteStream);
         slotTitles[slot] = dataStream.readUTF();
         slotInfos[slot] = dataStream.readUTF();
         if (GameConfig.debugLog) {
            System.out.println(new StringBuilder(String.valueOf(storeName)).append(" exists:").append(slotTitles[slot]).toString());
         }

         store.closeRecordStore();
      } catch (Exception e) {
         Logger.logException(e);
         slotTitles[slot] = "无记录";
         slotInfos[slot] = "";
         exists = false;
      }

      return exists;
   }

   /**
    * Scans the names from last to first. Example: with names {"a", "ct2_0"}, searching "ct2_0"
    * drops the index to 1, matches and returns true; searching "b" tries indexes 1 and 0, then -1
    * returns false. listRecordStores gives null when no store exists, which also yields false.
    */
   public static boolean hasRecordStore(String storeName) {
      boolean found = false;
      String[] names = RecordStore.listRecordStores();
      if (names != null) {
         int index = names.length;

         do {
            if (--index < 0) {
               return found;
            }
         } while(!names[index].equals(storeName));

         found = true;
      }

      return found;
   }

   /**
    * Opens the store with create set to true, so a fresh store has no record 1 and getRecord
    * throws; the exception is printed and both fields keep their values.
    */
   public static void loadSmsRecord() {
      try {
         RecordStore store = RecordStore.openRecordStore(smsStoreName, true);
         byte[] record = store.getRecord(1);
         ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
         DataInputStream dataStream = new DataInputStream(byteStream);
         smsActivated = dataStream.readBoolean();
         smsCount = dataStream.readInt();
         if (GameConfig.debugLog) {
            System.out.println("loadsms");
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void tickCountdown() {
      if (countdownRunning) {
         ++countdownTicks;
         // The limit divides first: with frameMillis 20 it is 1000 / 20 * 30 = 1500 ticks.
         // frameMillis must not be 0.
         if (countdownTicks >= 1000 / GameConfig.frameMillis * 30) {
            // Clamps the ticks to the limit and stops the countdown, so later calls do nothing
            // until startCountdown.
            countdownTicks = 1000 / GameConfig.frameMillis * 30;
            countdownDone = true;
            countdownRunning = false;
         }
      }

   }

   public static boolean isCountdownDone() {
      return countdownDone;
   }

   /**
    * Starts from 0 and clears done; unlike startCountdown it always sets running.
    */
   public static void startSecondTimer() {
      secondTimerRunning = true;
      secondTimerTicks = 0;
      secondTimerDone = false;
   }

   public static void tickSecondTimer() {
      if (secondTimerRunning) {
         ++secondTimerTicks;
         // Same scheme with factor 90: with frameMillis 20, 50 * 90 = 4500 ticks.
         if (secondTimerTicks >= 1000 / GameConfig.frameMillis * 90) {
            secondTimerRunning = false;
            // Clamped like the countdown, so getSecondTimerTicks reports exactly the limit once
            // done.
            secondTimerTicks = 1000 / GameConfig.frameMillis * 90;
            secondTimerDone = true;
         }
      }

   }

   public static boolean isSecondTimerRunning() {
      return secondTimerRunning;
   }

   public static int getSecondTimerTicks() {
      return secondTimerTicks;
   }

   public static boolean isSecondTimerDone() {
      return secondTimerDone;
   }

   /**
    * settingsLoaded is set before parsing, so a second call returns at once even if the first one
    * failed partway.
    */
   public static void loadSettings() {
      if (!settingsLoaded) {
         settingsLoaded = true;

         try (DataInputStream stream = Utils.openAsset("/rpg/setting.ini")) {
            byte[] data = new byte[stream.available()];
            stream.read(data);
            String[] lines = Utils.splitString(new String(data), "\r\n");
            int lineIndex = 0;

            while (lineIndex < lines.length) {
               // Each line splits on spaces; recognized keys use only parts[1], lines with fewer
               // than two parts are skipped, and other keys go to GameConfig.cache only when the
               // line has exactly two parts.
               String[] parts = Utils.splitString(lines[lineIndex], " ");
               if (parts.length < 2) {
                  ++lineIndex;
               } else {
                  if (parts[0].equals("item")) {
                     GameConfig.itemKeyword = parts[1];
                  } else if (parts[0].equals("mission")) {
                     GameConfig.missionKeyword = parts[1];
                  } else if (parts[0].equals("npc")) {
                     GameConfig.npcKeyword = parts[1];
                  } else if (parts[0].equals("roleEmo")) {
                     GameConfig.roleEmoFile = parts[1];
                  } else if (parts[0].equals("map")) {
                     GameConfig.defaultMapName = parts[1];
                  } else if (parts[0].equals("initScript")) {
                     GameConfig.initKeyword = parts[1];
                  } else if (parts[0].equals("initX")) {
                     // initX and initY must be integers; a NumberFormatException is not caught by
                     // the IOException handler.
                     GameConfig.initX = Integer.parseInt(parts[1]);
                  } else if (parts[0].equals("initY")) {
                     GameConfig.initY = Integer.parseInt(parts[1]);
                  } else if (parts[0].equals("debug")) {
                     // Any value other than true turns all three debug flags off together.
                     if (parts[1].equals("true")) {
                        GameConfig.debugLog = true;
                        GameConfig.showMemory = true;
                        GameConfig.showBounds = true;
                     } else {
                        GameConfig.debugLog = false;
                        GameConfig.showMemory = false;
                        GameConfig.showBounds = false;
                     }
                  } else if (parts[0].equals("usePng")) {
                     GameConfig.usePng = parts[1].equals("true");
                  } else if (parts.length == 2) {
                     GameConfig.cache.put(parts[0], parts[1]);
                  }

                  ++lineIndex;
               }
            }
         } catch (IOException e) {
            Logger.logException(e);
         }

         // Must follow the parse: each file is /rpg/def/ plus the keyword read above plus .bin.
         loadItemDefs();
         loadMissionDefs();
         loadNpcDefs();

         // slotExists[slot] records whether the slot's store could be read; slotTitles and
         // slotInfos hold its header or the placeholder.
         for(int slot = 0; slot < slotCount; ++slot) {
            slotExists[slot] = loadSlotInfo(slot, new StringBuilder(String.valueOf(slotPrefix)).append(slot).toString());
         }

         TipTable.load();
         RestaurantLevelTable.load();
         IngredientPriceTable.load();
         MenuTable.load();
         DeskTable.load();
         KitchenTable.load();
         CashTable.load();
         ItemTable.load();
         WallpaperTable.load();
         EmployeeTable.load();
         GuestTable.load();
         SpecialEventRewardTable.load();
         MiniGame00Table.load();
         MiniGame01Table.load();
         MiniGame02Table.load();
         if (goldDigitImage == null) {
            goldDigitImage = Utils.loadImage("/rpg/sprite/UIGoldDigital");
         }

         if (blueDigitsImage == null) {
            blueDigitsImage = Utils.loadImage("/rpg/sprite/UIBlueDigital");
         }

      }
   }

   /**
    * Frames per second: frameMillis 30 gives 1000 / 30 = 33.
    */
   public static int getFramesPerSecond() {
      return 1000 / GameConfig.frameMillis;
   }

   /**
    * Each of these tests currentKey against one negative code and, for isKindOne to isKindFour,
    * one digit code; for example, currentKey -1 or 50 makes isKindOne true.
    */
   public static final boolean isKindOne() {
      return currentKey == -1 || currentKey == 50;
   }

   public static final boolean isKindTwo() {
      return currentKey == -2 || currentKey == 56;
   }

   public static final boolean isKindThree() {
      return currentKey == -3 || currentKey == 52;
   }

   public static final boolean isKindFour() {
      return currentKey == -4 || currentKey == 54;
   }

   /**
    * Also true whenever GameConfig.alwaysOn is set, which DebugConfig mode 1 does, regardless of
    * the key.
    */
   public static final boolean isKindFive() {
      return GameConfig.alwaysOn || currentKey == -5 || currentKey == 53;
   }

   /**
    * Unlike isKindFive, this ignores alwaysOn and also accepts -6.
    */
   public static final boolean isKindFiveOrSix() {
      return currentKey == -5 || currentKey == 53 || currentKey == -6;
   }

   public static final boolean isKindSix() {
      return currentKey == -6;
   }

   public static final boolean isKindSeven() {
      return currentKey == -7;
   }

   public static final boolean isKindFortyTwo() {
      return currentKey == 42;
   }

   public static final boolean isKindThirtyFive() {
      return currentKey == 35;
   }

   /**
    * Returns currentKey - 48 only for 48, 49, 51, 55 and 57, so 51 gives 3; 50, 52, 53, 54, 56 and
    * every other code give -1.
    */
   public static final int getKindIndex() {
      switch(currentKey) {
      case 48:
         return 0;
      case 49:
         return 1;
      case 50:
      default:
         return -1;
      case 51:
         return 3;
      case 52:
      case 53:
      case 54:
      case 56:
         return -1;
      case 55:
         return 7;
      case 57:
         return 9;
      }
   }

   /**
    * 0 comes from normalizeKey for unsupported codes and from resetState.
    */
   public static final boolean hasKind() {
      return currentKey != 0;
   }

   /**
    * BaseScreen calls this when the last held key is released. keyMask is not touched here; each
    * release clears its own bit.
    */
   public static void resetState() {
      SimpleGame.anyKeyPressed = false;
      SimpleGame.pressedKeys.removeAllElements();
      currentKey = 0;
      keyHoldTicks = 0;
   }

   private static void loadMissionDefs() {
      // Layout: a UTF string that is skipped, an int count, then for each entry two ints and two
      // UTF strings. Java evaluates the constructor arguments left to right, so the reads happen
      // in that order.
      try (DataInputStream stream = Utils.openAsset("/rpg/def/" + GameConfig.missionKeyword + ".bin")) {
         stream.readUTF();
         int count = stream.readInt();
         missionDefs = new Item[count];

         for (int i = 0; i < count; ++i) {
            missionDefs[i] = new Item(stream.readInt(), stream.readInt(), stream.readUTF(), stream.readUTF());
         }
      } catch (Exception e) {
         // If reading fails after the count, missionDefs keeps the new array with the unread
         // entries null.
         Logger.logException(e);
      }

   }

   private static void loadItemDefs() {
      try (DataInputStream stream = Utils.openAsset("/rpg/def/" + GameConfig.itemKeyword + ".bin")) {
         stream.readUTF();
         int count = stream.readInt();
         itemDefs = new LabeledCounter[count];

         for (int i = 0; i < count; ++i) {
            // Entries hold only a label; the array index becomes each entry's number.
            itemDefs[i] = new LabeledCounter(i, stream.readUTF());
         }
      } catch (Exception e) {
         Logger.logException(e);
      }

   }

   private static void loadNpcDefs() {
      try (DataInputStream stream = Utils.openAsset("/rpg/def/" + GameConfig.npcKeyword + ".bin")) {
         stream.readUTF();
         int count = stream.readInt();
         npcDefs = new StringTriple[count];

         for (int i = 0; i < count; ++i) {
            // Each NPC entry is three UTF strings read in argument order.
            npcDefs[i] = new StringTriple(stream.readUTF(), stream.readUTF(), stream.readUTF());
         }
      } catch (Exception e) {
         Logger.logException(e);
      }

   }
}
