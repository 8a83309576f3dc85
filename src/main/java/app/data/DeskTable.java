/*
 * Reads DDesk.bin into the static flags and records arrays, which must be loaded before any caller
 * reads them. After the int flag count, its bytes and an int record count, each record takes 12
 * bytes plus the UTF name.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class DeskTable {
	public static Desk[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/DDesk.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				// Each flag is a signed byte widened to int, so a stored 0xFF reads back as -1.
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new Desk[i];

			for (int j = 0; j < i; ++j) {
				Desk rec = new Desk();
				rec.kind = in.readByte();
				rec.name = in.readUTF();
				rec.price = in.readInt();
				rec.popularity = in.readByte();
				rec.width = in.readByte();
				rec.height = in.readByte();
				rec.style = in.readByte();
				rec.layer = in.readByte();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
