/*
 * Reads DWallpaper.bin into static flags and records; each record is 12 bytes plus the UTF name,
 * read in Wallpaper's field order.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class WallpaperTable {
	public static Wallpaper[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/DWallpaper.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new Wallpaper[i];

			for (int j = 0; j < i; ++j) {
				Wallpaper rec = new Wallpaper();
				rec.kind = in.readByte();
				rec.name = in.readUTF();
				// price is the record's one multi-byte number, read big-endian, so stored bytes 00
				// 00 01 F4 give 500.
				rec.price = in.readInt();
				rec.popularity = in.readByte();
				rec.style = in.readByte();
				rec.rarity = in.readByte();
				rec.unlockLevel = in.readByte();
				rec.sortOrder = in.readByte();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
