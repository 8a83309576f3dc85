/*
 * Reads MiniGame00.bin into static flags and records. Each record is a fixed 11 bytes, so load
 * consumes 8 + flag count + 11 × record count bytes; for example, 2 flags and 5 records take 65.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class MiniGame00Table {
	public static MiniGame00[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/MiniGame00.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new MiniGame00[i];

			for (int j = 0; j < i; ++j) {
				MiniGame00 rec = new MiniGame00();
				rec.kind = in.readByte();
				rec.targetScore = in.readShort();
				rec.bonusScore = in.readShort();
				rec.maxScore = in.readShort();
				rec.timeLimit = in.readShort();
				rec.difficulty = in.readByte();
				rec.rewardTier = in.readByte();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
