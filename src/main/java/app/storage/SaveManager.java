package app.storage;

import app.config.Property;
import app.model.LabeledCounter;
import game.GameState;
import game.GameConfig;
import game.SimpleGame;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Writes a save slot. The order of writes here is the save format, and a loader must read the
 * fields in exactly this order.
 */
public final class SaveManager {

    public SimpleGame game;

    public Vector saveables;

    public SaveManager(SimpleGame game) {

        saveables = new Vector();
        this.game = game;

    }

    public final void saveSlot(int slotIndex) {

        // The store name is slotPrefix followed by the index: prefix P and slot 2 give "P2".
        RecordStoreWriter rsw = new RecordStoreWriter((new StringBuilder(String.valueOf(GameState.slotPrefix))).append(slotIndex).toString());

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        // MONTH counts from 0, hence +1. The result has a trailing dot.
        String date = (new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR)))).append(".").append(calendar.get(Calendar.MONTH) + 1).append(".").append(calendar.get(Calendar.DAY_OF_MONTH)).append(".").toString();
        rsw.writeString(date);
        Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));

        int minute = calendar1.get(Calendar.MINUTE);

        // Minutes below 10 get a leading zero: 7 becomes ":07".
        String str = minute < 10 ? (new StringBuilder(String.valueOf(":"))).append(0).toString() : ":";
        // HOUR is 0–11 with no AM/PM marker and no padding: hour 3, minute 7 gives "3:07".
        String dateStr = (new StringBuilder(String.valueOf(calendar1.get(Calendar.HOUR)))).append(str).append(minute).toString();
        rsw.writeString(dateStr);
        // The item count comes first so a loader knows how many index/value pairs follow.
        rsw.writeInt(GameState.itemDefs.length);

        for (int i = 0; i < GameState.itemDefs.length; i++) {
            LabeledCounter labeledCounter = GameState.itemDefs[i];
            rsw.writeInt(i);
            rsw.writeInt(labeledCounter.getValue());
        }

        rsw.writeBoolean(GameState.musicOn);
        rsw.writeBoolean(GameState.debugDraw);
        rsw.writeInt(game.mapState.map.floorIndex);

        // toggles, slotValues, floorOptions and missionDefs carry no length, so loading relies on the
        // arrays having the same lengths.
        for (int i = 0; i < GameState.toggles.length; i++) {
            rsw.writeBoolean(GameState.toggles[i]);
        }
        rsw.writeInt(GameState.gold);
        rsw.writeInt(GameState.dayIncome);
        rsw.writeInt(GameState.daySpending);
        rsw.writeInt(GameState.goldGoal);
        rsw.writeInt(GameState.popularity);
        rsw.writeInt(GameState.popularityGoal);
        rsw.writeInt(GameState.debtDays);
        rsw.writeInt(game.mapState.getGameHour());
        rsw.writeInt(game.mapState.getGameMinute());
        for (int i = 0; i < GameState.dropCounts.length; i++) {
            rsw.writeInt(GameState.dropCounts[i]);
        }
        for (int i = 0; i < game.mapState.map.floorOptions.length; i++) {
            rsw.writeBoolean(game.mapState.map.floorOptions[i]);
        }
        if (GameConfig.debugLog) {
            System.out.println((new StringBuilder("put money")).append(GameState.gold).toString());
        }
        for (int i = 0; i < GameState.missionDefs.length; i++) {
            rsw.writeInt(GameState.missionDefs[i].extra);
        }
        int slot = GameState.variables.size();
        if (GameConfig.debugLog) {
            System.out.println((new StringBuilder("saved const = ")).append(slot).toString());
        }
        // Size first, then key/value pairs. getValue stores the current gold for the bound key.
        rsw.writeInt(slot);
        Enumeration enumeration = GameState.variables.elements();
        while (enumeration.hasMoreElements()) {
            Property property1 = (Property) enumeration.nextElement();
            rsw.writeString(property1.key);
            rsw.writeInt(property1.getValue());
        }

        // Each registered object appends after the fixed fields, in list order.
        for (int i = 0; i < saveables.size(); i++) {
            ((Persistable) saveables.elementAt(i)).write(rsw);
        }
        // A failed commit leaves the slot as it was. slotIndex must be within the slot arrays.
        if (!rsw.commit()) {
            return;
        }
        GameState.slotExists[slotIndex] = true;
        GameState.slotTitles[slotIndex] = date;
        GameState.slotInfos[slotIndex] = dateStr;

    }
}
