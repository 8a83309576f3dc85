/*
 * Collects typed values in an in-memory buffer and stores them as one record of a named record
 * store. The constructor fixes the store name and makes sure the store exists. The write methods
 * append to the buffer, commit copies the buffer into the store and clears it, and read returns
 * the stored bytes. Every failure is logged rather than thrown, so a write that fails simply
 * leaves its value out.
 */
package app.storage;

import app.util.Logger;
import game.GameConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class RecordStoreWriter {

    private ByteArrayOutputStream buffer;

    private DataOutputStream output;

    private RecordStore recordStore;

    /**
     * Static, so constructing any writer redirects commit and read of every existing writer to the
     * new name.
     */
    private static String databaseName;

    public RecordStoreWriter(String dbName) {

        recordStore = null;
        RecordStoreWriter.databaseName = dbName;
        try {
            // Create flag true: a missing store is made empty. Commit and read reopen it by name,
            // so this handle is closed at once.
            recordStore = RecordStore.openRecordStore(RecordStoreWriter.databaseName, true);
            recordStore.closeRecordStore();

        } catch (Exception e) {
            Logger.logException(e);
        }
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);

    }

    /**
     * Returns false when the record could not be written; the store is closed either way.
     */
    public final boolean commit() {

        try {
            output.flush();
            byte b[] = buffer.toByteArray();
            if (GameConfig.debugLog) {
                System.out.println((new StringBuilder("len=")).append(b.length).toString());
            }
            recordStore = RecordStore.openRecordStore(databaseName, true);
            if (GameConfig.debugLog) {
                System.out.println((new StringBuilder("databaseName=")).append(databaseName).toString());
            }
            // A new store gives its first added record ID 1, so after the first commit every later
            // one overwrites that record.
            int i = recordStore.getNumRecords();
            if (i > 0) {

                recordStore.setRecord(1, b, 0, b.length);

            } else {

                recordStore.addRecord(b, 0, b.length);
            }
            recordStore.closeRecordStore();
            // Cleared only on success; after a failure the bytes stay, and the next commit writes
            // them again ahead of any newer values.
            buffer.reset();
            return true;

        } catch (Exception e) {
            Logger.logException(e);
            try {
                recordStore.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public final void writeByte(byte b) {

        try {
            output.writeByte(b);

        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    public final void writeInt(int i) {

        try {
            output.writeInt(i);

        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    public final void writeString(String str) {
        try {

            // writeUTF adds a two-byte length prefix; a string whose encoding passes 65535 bytes
            // raises an IOException, which is logged here.
            output.writeUTF(str);

        } catch (IOException e) {
            Logger.logException(e);
        }

    }

    public final void writeBoolean(boolean b) {

        try {

            output.writeBoolean(b);
        } catch (IOException e) {
            Logger.logException(e);
        }

    }

    public final void writeShort(int i) {

        try {

            // Only the low 16 bits are kept: 70000 is stored as 4464.
            output.writeShort(i);
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    public final byte[] read() {

        byte b[] = null;
        try {
            recordStore = RecordStore.openRecordStore(databaseName, true);
            // null when the store has no records yet.
            b = recordStore.getNumRecords() > 0 ? recordStore.getRecord(1) : null;
            recordStore.closeRecordStore();

        } catch (Exception e) {
            Logger.logException(e);
        }
        return b;

    }
}
