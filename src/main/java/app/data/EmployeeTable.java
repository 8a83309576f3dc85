/*
 * Reads Employee.bin into static flags and records: an int flag count, one byte per flag and an
 * int record count, then records of 12 fixed bytes plus the three UTF strings, read in Employee's
 * field order.
 */
package app.data;

import app.util.Utils;

import java.io.DataInputStream;

public final class EmployeeTable {
	public static Employee[] records;
	public static int[] flags;

	public static void load() {
		// Try-with-resources closes the stream even when a read throws partway through.
		try (DataInputStream in = Utils.openAsset("/rpg/def/Employee.bin")) {
			flags = new int[in.readInt()];

			int i;
			for (i = 0; i < flags.length; ++i) {
				flags[i] = in.readByte();
			}

			i = in.readInt();
			records = new Employee[i];

			for (int j = 0; j < i; ++j) {
				Employee rec = new Employee();
				rec.kind = in.readByte();
				rec.name = in.readUTF();
				rec.level = in.readByte();
				// hirePrice and wage are signed shorts, so values above 32767 cannot be stored.
				rec.hirePrice = in.readShort();
				rec.title = in.readUTF();
				rec.wage = in.readShort();
				rec.description = in.readUTF();
				records[j] = rec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
