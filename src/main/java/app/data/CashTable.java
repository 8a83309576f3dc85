/*
 * Reads DCash.bin into the static flags and records arrays, which stay null until load runs. The
 * big-endian layout is an int flag count, one signed byte per flag and an int record count, then
 * Cash records of 12 bytes plus the UTF name.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class CashTable {
	public static Cash[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/DCash.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new Cash[i];

			for (int j = 0; j < i; ++j) {
				Cash rec = new Cash();
				rec.kind = in.readByte();
				rec.name = in.readUTF();
				rec.price = in.readInt();
				rec.popularity = in.readByte();
				rec.stock = in.readByte();
				rec.maxStock = in.readByte();
				rec.grade = in.readByte();
				rec.sortOrder = in.readByte();
				records[j] = rec;
			}
		} catch (Exception e) {
			// A read error is only printed; arrays already allocated keep what was read, and the
			// rest stay zero or null.
			e.printStackTrace();
		}

	}
}
