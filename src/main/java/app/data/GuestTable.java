/*
 * Reads Guest.bin into static flags and records; each record is exactly two big-endian ints, so N
 * records take 8N bytes after the header.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class GuestTable {
	public static Guest[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/Guest.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			// A record count of 0 gives an empty array rather than null.
			i = in.readInt();
			records = new Guest[i];

			for (int j = 0; j < i; ++j) {
				Guest rec = new Guest();
				rec.minValue = in.readInt();
				rec.maxValue = in.readInt();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
