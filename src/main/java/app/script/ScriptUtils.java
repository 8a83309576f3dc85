/*
 * Static helpers used by the script interpreter. Variable lookup checks GameState.variables first,
 * then the script's global vars, then its local vars, and findAnyVariable falls back to item
 * definitions. expandBrackets uses that lookup to replace [name] with values before layoutText or
 * TimedTextBox strip color markers and wrap the text. The remaining helpers start dialogs and
 * messages, load maps, and read or write save slots through GameState and the game's SaveManager.
 */
package app.script;

import game.GameConfig;
import game.GameState;
import game.SimpleGame;
import app.dialog.MessageBox;
import app.map.edit.MapScene;
import app.event.ScriptEvent;
import app.model.Item;
import app.model.LabeledCounter;
import app.config.Palette;
import app.config.Property;
import app.config.ScriptExpr;
import app.sprite.Animator;
import app.storage.Persistable;
import app.storage.RecordStoreWriter;
import app.storage.SaveManager;
import app.util.Logger;
import app.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ScriptUtils {
  public static LabeledCounter findEntry(String key) {
    // Searches the item definitions by label, skipping null slots, and returns null when none
    // matches.
    for (int i = 0; i < GameState.itemDefs.length; i++)
      if (GameState.itemDefs[i] != null && (GameState.itemDefs[i]).label.equals(key))
        return GameState.itemDefs[i];
    return null;
  }
  
  public static Item getEntry(int i) {
    // An index past the end gives null instead of an exception.
    return (i < GameState.missionDefs.length) ? GameState.missionDefs[i] : null;
  }
  
  protected static Property findVariable(ScriptState state, String key) {
    // The shared GameState table wins over script variables of the same name. state must be
    // non-null whenever the name is not in that table, because its vectors are read next.
    Property v = getVariable(key);
    if (v == null) {
      for (int i = 0; i < state.globalVars.size(); i++) {
        if (((Property)state.globalVars.elementAt(i)).key.equals(key))
          return (Property)state.globalVars.elementAt(i);
      } 
      for (int i = 0; i < state.localVars.size(); i++) {
        if (((Property)state.localVars.elementAt(i)).key.equals(key))
          return (Property)state.localVars.elementAt(i);
      } 
    } else {
      return v;
    } 
    return null;
  }
  
  public static void addTimedEffect(MapScene mapScene, String script, int type) {
    // The script is loaded before the event is queued. The event is added armed.
    ScInterpreter.loadScript(script, false);
    ScriptEvent event = new ScriptEvent();
    event.script = script;
    event.rearm();
    event.type = type;
    mapScene.scriptEvents.addElement(event);
  }
  
  public static void loadGameState(SimpleGame game, int slot) {
    SaveManager saver = game.saveManager;
    // Reads the whole record, named slotPrefix followed by the slot number, into memory before
    // parsing.
    RecordStoreWriter dusk = new RecordStoreWriter(GameState.slotPrefix + slot);
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dusk.read()));
    try {
      saver.game.mapState.resetProgress();
      // Fields are read strictly in sequence, so this order defines the slot format; the two
      // leading strings are read and discarded.
      dis.readUTF();
      dis.readUTF();
      // n pairs of item index and value follow, and each index must be valid for
      // GameState.itemDefs.
      int n = dis.readInt();
      for (int i = 0; i < n; i++) {
        int idx = dis.readInt();
        GameState.itemDefs[idx].setValue(dis.readInt());
      } 
      GameState.musicOn = dis.readBoolean();
      GameState.debugDraw = dis.readBoolean();
      saver.game.mapState.map.floorIndex = dis.readInt();
      for (int i = 0; i < GameState.toggles.length; i++)
        GameState.toggles[i] = dis.readBoolean(); 
      GameState.gold = dis.readInt();
      GameState.dayIncome = dis.readInt();
      GameState.daySpending = dis.readInt();
      GameState.goldGoal = dis.readInt();
      GameState.popularity = dis.readInt();
      GameState.popularityGoal = dis.readInt();
      GameState.debtDays = dis.readInt();
      int h = dis.readInt();
      int m = dis.readInt();
      saver.game.mapState.setClock(h, m);
      for (int i = 0; i < GameState.dropCounts.length; i++)
        GameState.dropCounts[i] = dis.readInt(); 
      for (int i = 0; i < saver.game.mapState.map.floorOptions.length; i++)
        saver.game.mapState.map.floorOptions[i] = dis.readBoolean(); 
      for (int i = 0; i < GameState.missionDefs.length; i++)
        GameState.missionDefs[i].extra = dis.readInt(); 
      int varCount = dis.readInt();
      // Script variables are replaced wholesale: the table is cleared and then rebuilt from the
      // saved name-value pairs.
      GameState.variables.clear();
      for (int i = 0; i < varCount; i++) {
        String name = dis.readUTF();
        int val = dis.readInt();
        Property entry = new Property(name, val);
        GameState.variables.put(name, entry);
      } 
      for (int i = 0; i < saver.saveables.size(); i++)
        ((Persistable)saver.saveables.elementAt(i)).read(dis); 
      dis.close();
    } catch (IOException e) {
      // A read failure is only logged, and the fields read so far stay applied.
      Logger.logException(e);
    } 
  }
  
  public static void loadMap(SimpleGame game, String mapName) {
    ScInterpreter.clearScripts();
    game.mapState.map.loadMap(mapName);
  }
  
  public static void startDialog(ScriptState state, int x, int y, String text) {
    // x is the NPC definition index. A negative value skips the text layout and the overlay
    // sprite, but the flags below are still set.
    GameState.selectedIndex = x;
    if (GameState.selectedIndex >= 0) {
      String key = GameState.npcDefs[GameState.selectedIndex].code;
      if (!key.equals("")) {
        if (SimpleGame.overlaySprite != null) {
          SimpleGame.overlaySprite.release();
          SimpleGame.overlaySprite = null;
        } 
        // Replaces the overlay with the NPC's sprite, playing action y with a loop count of 1. The
        // text then wraps to the width of the first box of frame y.
        SimpleGame.overlaySprite = new Animator("/rpg/sprite/" + key);
        SimpleGame.overlaySprite.setAction(y, 1);
        GameState.actors = SimpleGame.overlaySprite.frameAt(y).getBoxes();
        layoutText(state, text, (GameState.actors[0]).width);
      } else {
        // With an empty code, any overlay sprite is released and the text wraps to the view width
        // minus both side margins.
        if (SimpleGame.overlaySprite != null) {
          SimpleGame.overlaySprite.release();
          SimpleGame.overlaySprite = null;
        } 
        layoutText(state, text, GameState.viewWidthConst - SimpleGame.sideMargin * 2);
      } 
    } 
    GameState.fastMode = true;
    SimpleGame.charsShown = 0;
    GameState.resetState();
  }
  
  public static void layoutText(ScriptState state, String html, int width) {
    html = ScriptUtils.expandBrackets(state, html);
    int n = 0;
    for (int i = 0; i < html.length(); i++) {
      if (Palette.indexOf(html.charAt(i)) != -1)
        n++; 
    } 
    // Same marker stripping as TimedTextBox.parseText, but the results replace
    // GameState.stateFlags, tileIndices and messages.
    GameState.stateFlags = new int[n];
    GameState.tileIndices = new int[n];
    StringBuffer tags = new StringBuffer();
    int k = 0;
    for (int j = 0; j < html.length(); j++) {
      char ch = html.charAt(j);
      int idx = Palette.indexOf(ch);
      if (idx != -1) {
        GameState.stateFlags[k] = Palette.colors[idx];
        GameState.tileIndices[k] = j - k;
        k++;
      } else {
        tags.append(ch);
      } 
    } 
    GameState.messages = Utils.wrapText(GameConfig.defaultFont, tags.toString(), width);
    for (int m = 0; m < GameState.messages.length; m++) {
      if (GameConfig.debugLog)
        System.out.println(GameState.messages[m]); 
    } 
  }
  
  public static void showTitledMessage(ScriptState state, String html, String str, String act) {
    layoutText(state, html, GameState.viewWidthConst - SimpleGame.sideMargin * 2);
    GameState.playerName = str;
    GameState.language = act;
    GameState.hasSms = true;
    SimpleGame.charsShown = 0;
  }
  
  public static void addMessage(String text, boolean timed) {
    // Passing timed as true builds a MessageBox with its timeout disabled, so it never expires;
    // false gives a box with the default 2000 ms duration.
    GameState.eventQueue.addElement(new MessageBox(text, timed));
  }
  
  public static Item findByKey(String key) {
    for (int i = 0; i < GameState.missionDefs.length; i++) {
      if (GameState.missionDefs[i].title.equals(key))
        return GameState.missionDefs[i]; 
    } 
    return null;
  }
  
  public static ScriptExpr findAnyVariable(ScriptState state, String key) {
    // Script variables take precedence over an item definition with the same label.
    ScriptExpr result = findVariable(state, key);
    return (result == null) ? findEntry(key) : result;
  }
  
  public static void saveSlots(SimpleGame game, int index) {
    // -1 saves each slot whose slotExists flag is false; any other value saves only that slot.
    if (index == -1) {
      for (int i = 0; i < GameState.slotExists.length; i++) {
        if (!GameState.slotExists[i])
          game.saveManager.saveSlot(i); 
      } 
    } else {
      game.saveManager.saveSlot(index);
    } 
  }
  
  public static Property getVariable(String name) {
    return (Property)GameState.variables.get(name);
  }
  
  public static String expandBrackets(ScriptState state, String input) {
    if (input.indexOf('[') != -1) {
      int lastClose = 0;
      StringBuffer dest = new StringBuffer();
      int i = input.indexOf('[');
      dest.append(input.substring(0, i));
      // Each ']' appends the value of the name since the last '[', and each later '[' first copies
      // the literal text since the last ']'. For "a[x]b[y]c", this yields a, the value of x, b,
      // the value of y, then c.
      for (int j = i + 1; j < input.length(); j++) {
        if (input.charAt(j) == ']') {
          Property s = ScriptUtils.findVariable(state, input.substring(i + 1, j));
          // A name that resolves to no variable gives null here, and getValue then throws.
          dest.append(s.getValue());
          lastClose = j;
        } 
        if (input.charAt(j) == '[') {
          dest.append(input.substring(lastClose + 1, j));
          i = j;
        } 
      } 
      int k = input.lastIndexOf(']');
      dest.append(input.substring(k + 1));
      input = dest.toString();
    } 
    return input;
  }
}
