/*
 * Reads MiniGame01.bin into static flags and records; records are 5 single bytes each, so 4
 * records use 20 bytes after the header.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class MiniGame01Table {
	public static MiniGame01[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/MiniGame01.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new MiniGame01[i];

			for (int j = 0; j < i; ++j) {
				MiniGame01 rec = new MiniGame01();
				// All five values are signed, which limits each to -128..127.
				rec.kind = in.readByte();
				rec.round = in.readByte();
				rec.speed = in.readByte();
				rec.size = in.readByte();
				rec.lives = in.readByte();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
