/*
 * Reads Menu.bin into static flags and records. After the int flag count, its bytes and the int
 * record count, each record takes 43 bytes plus the UTF name: a kind byte, the name, five ints,
 * six shorts, the int sortOrder and four bytes.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class MenuTable {
	public static Menu[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/Menu.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new Menu[i];

			for (int j = 0; j < i; ++j) {
				Menu rec = new Menu();
				// Reading any field with the wrong width shifts every later field and record, so
				// this order must match the file exactly.
				rec.kind = in.readByte();
				rec.name = in.readUTF();
				rec.price = in.readInt();
				rec.cookTime = in.readInt();
				rec.prepTime = in.readInt();
				rec.serveTime = in.readInt();
				rec.ingredientCost = in.readInt();
				rec.demand = in.readShort();
				rec.popularity = in.readShort();
				rec.capacity = in.readShort();
				rec.spoilTime = in.readShort();
				rec.stock = in.readShort();
				rec.maxStock = in.readShort();
				rec.sortOrder = in.readInt();
				rec.tier = in.readByte();
				rec.icon = in.readByte();
				rec.unlockLevel = in.readByte();
				rec.flag = in.readByte();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
