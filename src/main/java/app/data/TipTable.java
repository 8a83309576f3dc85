/*
 * Reads Tips.bin into static flags and records, each record a category byte followed by a UTF
 * string.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class TipTable {
	public static Tip[] records;
	public static int[] flags;

	public static void load() {
		try (DataInputStream in = Utils.openAsset("/rpg/def/Tips.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new Tip[i];

			for (int j = 0; j < i; ++j) {
				Tip rec = new Tip();
				rec.category = in.readByte();
				// readUTF's 2-byte length prefix caps each text at 65535 encoded bytes.
				rec.text = in.readUTF();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
