/*
 * Fills static flags and records from RestaurantLevel.bin after a header of int flag count, flag
 * bytes and int record count. Both arrays are null until load runs, and each call reassigns them.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class RestaurantLevelTable {
	public static RestaurantLevel[] records;
	public static int[] flags;

	/**
	 * Reads RestaurantLevel.bin; each record is 13 bytes plus name bytes: level, name, a popularityGoal
	 * short, then two ints.
	 */
	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/RestaurantLevel.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new RestaurantLevel[i];

			for (int j = 0; j < i; ++j) {
				RestaurantLevel rec = new RestaurantLevel();
				rec.level = in.readByte();
				rec.name = in.readUTF();
				rec.popularityGoal = in.readShort();
				rec.goldGoal = in.readInt();
				rec.startingGold = in.readInt();
				records[j] = rec;
			}
		} catch (Exception e) {
			// load returns normally after printing, so a caller sees no exception when a read
			// stops partway.
			e.printStackTrace();
		}

	}
}
