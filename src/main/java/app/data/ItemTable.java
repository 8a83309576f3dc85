/*
 * Reads DItem.bin into static flags and records. Each record is 13 bytes plus the UTF name, one
 * byte more than a Cash record because durability is a short.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class ItemTable {
	public static Item[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/DItem.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			// A negative count makes new Item[i] throw; the catch prints it, and records keeps its
			// earlier value.
			i = in.readInt();
			records = new Item[i];

			for (int j = 0; j < i; ++j) {
				Item rec = new Item();
				rec.kind = in.readByte();
				rec.name = in.readUTF();
				rec.price = in.readInt();
				rec.popularity = in.readByte();
				rec.durability = in.readShort();
				rec.rarity = in.readByte();
				rec.effect = in.readByte();
				rec.sortOrder = in.readByte();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
