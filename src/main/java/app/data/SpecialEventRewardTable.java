/*
 * Reads SpecialEventsReward.bin into static flags and records. Each record takes 20 bytes plus the
 * UTF description: two bytes, the string, then four big-endian ints.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class SpecialEventRewardTable {
	public static SpecialEventReward[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/SpecialEventsReward.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new SpecialEventReward[i];

			for (int j = 0; j < i; ++j) {
				SpecialEventReward rec = new SpecialEventReward();
				rec.eventType = in.readByte();
				rec.rewardType = in.readByte();
				rec.description = in.readUTF();
				// The four ints share one width, so swapping any two reads would load wrong values
				// without any error.
				rec.amount = in.readInt();
				rec.points = in.readInt();
				rec.duration = in.readInt();
				rec.bonus = in.readInt();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
