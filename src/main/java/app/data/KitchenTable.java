/*
 * Reads DKitchen.bin into static flags and records with the same byte layout as DeskTable: the
 * header, then records of 12 bytes plus the UTF name.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class KitchenTable {
	public static Kitchen[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/DKitchen.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new Kitchen[i];

			for (int j = 0; j < i; ++j) {
				Kitchen rec = new Kitchen();
				rec.kind = in.readByte();
				rec.name = in.readUTF();
				rec.price = in.readInt();
				rec.popularity = in.readByte();
				// width and height are signed bytes, so a stored 200 reads as -56.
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
