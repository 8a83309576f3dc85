/*
 * Reads IngredientsPrices.bin into static flags and records, each record 3 bytes: a kind byte,
 * then a big-endian short price, so 10 records take 30 bytes after the header.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class IngredientPriceTable {
	public static IngredientPrice[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/IngredientsPrices.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new IngredientPrice[i];

			for (int j = 0; j < i; ++j) {
				IngredientPrice rec = new IngredientPrice();
				rec.kind = in.readByte();
				// readShort is signed, so prices range from -32768 to 32767.
				rec.price = in.readShort();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
