/*
 * Reads MiniGame02.bin into static flags and records; each record is two signed bytes, kind then
 * difficulty.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class MiniGame02Table {
	public static MiniGame02[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/MiniGame02.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			// The record count is a 4-byte int even though each record is only 2 bytes.
			i = in.readInt();
			records = new MiniGame02[i];

			for (int j = 0; j < i; ++j) {
				MiniGame02 rec = new MiniGame02();
				rec.kind = in.readByte();
				rec.difficulty = in.readByte();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
