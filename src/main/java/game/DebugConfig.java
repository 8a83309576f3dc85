/*
 * Reads the debug.property asset as key=value lines and, when debugOn is true, jumps straight into
 * a chosen map: settings load, the map state exits and resets, the named map loads, alwaysOn
 * follows mode, and listed mission values are written into GameState.missionDefs. Parsing fills
 * local variables first and applies them only after the whole file is read.
 */
package game;

import app.script.ScriptUtils;
import app.util.Logger;
import app.util.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class DebugConfig {
   // The array holds pairs of mission index and value.
   private static void applyMissionStates(int[] missionStates) {
      // Example: {3, 1, 5, 0} sets missionDefs[3].extra to 1 and missionDefs[5].extra to 0; each
      // index must lie inside missionDefs.
      for (int i = 0; i < missionStates.length; i += 2) {
         GameState.missionDefs[missionStates[i]].extra = missionStates[i + 1];
      }

   }

   public static void loadDebugConfig() {
      boolean debugOn = false;
      String mapName = "";
      String debugType = null;
      int mode = 0;
      int[] missionStates = null;

      try (DataInputStream stream = Utils.openAsset("/rpg/debug.property")) {
         byte[] data = new byte[stream.available()];
         stream.read(data);
         String[] lines = Utils.splitString(new String(data), "\r\n");
         int lineIndex = 0;

         while (lineIndex < lines.length) {
            // Recognized keys read parts[1], so their lines need a value after the = sign.
            String[] parts = Utils.splitString(lines[lineIndex], "=");
            if (parts[0].equals("debugOn")) {
               if (parts[1].equals("true")) {
                  debugOn = true;
               } else {
                  debugOn = false;
               }

               // A debugOn=false line ends parsing at once and cancels everything; with no debugOn
               // line at all nothing is applied either.
               if (!debugOn) {
                  break;
               }
            } else if (parts[0].equals("mapName")) {
               mapName = parts[1];
            } else if (parts[0].equals("movieName")) {
               // the movie name is not used
            } else if (parts[0].equals("debugType")) {
               debugType = parts[1];
            } else if (parts[0].equals("bornX")) {
               Integer.parseInt(parts[1]);
            } else if (parts[0].equals("bornY")) {
               Integer.parseInt(parts[1]);
            } else if (parts[0].equals("mode")) {
               // A non-numeric value throws NumberFormatException, which the IOException handler
               // below does not catch.
               mode = Integer.parseInt(parts[1]);
            } else if (parts[0].equals("item")) {
               String[] values = Utils.splitString(parts[1], " ");
               Vector numbers = new Vector();

               for (int i = 0; i < values.length; ++i) {
                  numbers.addElement(new Integer(Integer.parseInt(values[i])));
               }

               int[] items = new int[numbers.size()];

               for (int i = 0; i < numbers.size(); ++i) {
                  items[i] = ((Integer)numbers.elementAt(i)).intValue();
               }
            } else if (parts[0].equals("mission")) {
               String[] values = Utils.splitString(parts[1], " ");
               Vector numbers = new Vector();

               for (int i = 0; i < values.length; ++i) {
                  numbers.addElement(new Integer(Integer.parseInt(values[i])));
               }

               // A later mission line replaces the earlier array.
               missionStates = new int[numbers.size()];

               for (int i = 0; i < numbers.size(); ++i) {
                  missionStates[i] = ((Integer)numbers.elementAt(i)).intValue();
               }
            }

            ++lineIndex;
         }
      } catch (IOException e) {
         if (GameConfig.debugLog) {
            System.out.println("exception on debug");
         }

         Logger.logException(e);
         debugOn = false;
      }

      if (debugOn) {
         // loadSettings does nothing after its first call, so this only loads settings if no
         // earlier call has done so.
         GameState.loadSettings();
         SimpleGame.instance.mapState.onExit();
         SimpleGame.instance.mapState.initDefaultStart();
         ScriptUtils.loadMap(SimpleGame.instance, mapName);
         if (!"map".equals(debugType)) {
            "trailer".equals(debugType);
         }

         // Any mode other than 0 or 1 leaves alwaysOn unchanged.
         if (mode == 0) {
            GameConfig.alwaysOn = false;
         } else if (mode == 1) {
            GameConfig.alwaysOn = true;
         }

         // An odd count would leave an index without its value, so such a list is skipped whole.
         if (missionStates != null && missionStates.length % 2 == 0) {
            applyMissionStates(missionStates);
         }

      }
   }
}
