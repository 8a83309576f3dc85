/*
 * Keeps each named store's records in memory and mirrors every change to one file. openRecordStore
 * loads the file or writes an empty one, then caches the object in openStores and counts the open.
 * addRecord and setRecord change two parallel vectors and call save, which rewrites the whole
 * store. The file holds nextId, the record count, then each record's id, length and bytes; load
 * reads that same layout back. Store names are URL-encoded into file names and decoded again by
 * listRecordStores.
 */
package javax.microedition.rms;

import com.nordanex.ShanZhaiActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A named list of records, ids from 1, kept as one file per store in the app's files under "rms".
 * Every change is written through at once, because the app's exits kill the process without
 * closing anything. Opening a store that is already open gives the same object; it is dropped
 * from memory when closed as often as opened.
 */
public class RecordStore
{
    /**
     * Keyed by the name as given, not by its encoded file name.
     */
    private static final Hashtable<String, RecordStore> openStores = new Hashtable<String, RecordStore>();
    private final String name;
    private final File file;
    private int openCount;
    /**
     * Saved with the records, so a reloaded store goes on counting from where it stopped.
     */
    private int nextId = 1;
    /**
     * Parallel to records: ids[i] is the id of records[i], which index relies on.
     */
    private final Vector<Integer> ids = new Vector<Integer>();
    private final Vector<byte[]> records = new Vector<byte[]>();

    private RecordStore(String name, File file)
    {
        this.name = name;
        this.file = file;
    }

    private static File directory()
    {
        return new File(ShanZhaiActivity.getInstance().getFilesDir(), "rms");
    }

    private static File file(String name)
    {
        try
        {
            // Encoding lets any name be one file name; "a/b" becomes "a%2Fb".
            return new File(directory(), URLEncoder.encode(name, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Without createIfNecessary a missing store throws RecordStoreNotFoundException.
     */
    public static synchronized RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) throws RecordStoreException
    {
        RecordStore store = openStores.get(recordStoreName);
        if (store == null)
        {
            store = new RecordStore(recordStoreName, file(recordStoreName));
            if (store.file.exists())
            {
                store.load();
            }
            else if (createIfNecessary)
            {
                // A new store is written at once, so its file exists with nextId 1 and no records.
                store.save();
            }
            else
            {
                throw new RecordStoreNotFoundException(recordStoreName);
            }
            openStores.put(recordStoreName, store);
        }
        // Counts every open, including ones that return the cached object.
        store.openCount++;
        return store;
    }

    /**
     * The names of all stores, or null when there are none.
     */
    public static String[] listRecordStores()
    {
        // File.list gives null when the directory was never made, that is, before any save.
        String[] names = directory().list();
        if (names == null || names.length == 0)
        {
            return null;
        }
        try
        {
            for (int i = 0; i < names.length; i++)
            {
                names[i] = URLDecoder.decode(names[i], "UTF-8");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
        return names;
    }

    public static synchronized void deleteRecordStore(String recordStoreName) throws RecordStoreException
    {
        // Drops the cached object whatever its open count; an instance still held keeps its
        // records, and its next save writes the file again.
        openStores.remove(recordStoreName);
        if (!file(recordStoreName).delete())
        {
            throw new RecordStoreNotFoundException(recordStoreName);
        }
    }

    public void closeRecordStore() throws RecordStoreException
    {
        synchronized (RecordStore.class)
        {
            // The openCount check ignores extra closes, and the identity check keeps a different
            // object, opened after a delete, in the cache.
            if (openCount > 0 && --openCount == 0 && openStores.get(name) == this)
            {
                openStores.remove(name);
            }
        }
    }

    public synchronized int getNumRecords() throws RecordStoreException
    {
        return ids.size();
    }

    public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException
    {
        ids.addElement(nextId);
        records.addElement(copy(data, offset, numBytes));
        nextId++;
        save();
        // The id just used: on a new store the first record gets 1 and nextId becomes 2.
        return nextId - 1;
    }

    /**
     * A copy of the record; a missing id throws InvalidRecordIDException.
     */
    public synchronized byte[] getRecord(int recordId) throws RecordStoreException
    {
        // index throws before any element is read.
        byte[] record = records.elementAt(index(recordId));
        return copy(record, 0, record.length);
    }

    public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException
    {
        records.setElementAt(copy(newData, offset, numBytes), index(recordId));
        save();
    }

    private int index(int recordId) throws InvalidRecordIDException
    {
        int index = ids.indexOf(recordId);
        if (index < 0)
        {
            throw new InvalidRecordIDException(name + " has no record " + recordId);
        }
        return index;
    }

    private static byte[] copy(byte[] data, int offset, int numBytes)
    {
        // A negative length or a range outside data makes the allocation or arraycopy throw,
        // before anything is stored.
        byte[] copy = new byte[numBytes];
        System.arraycopy(data, offset, copy, 0, numBytes);
        return copy;
    }

    private void load() throws RecordStoreException
    {
        try
        {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try
            {
                nextId = in.readInt();
                for (int i = in.readInt(); i > 0; i--)
                {
                    ids.addElement(in.readInt());
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    records.addElement(record);
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new RecordStoreException("cannot read " + name + ": " + e);
        }
    }

    /**
     * Writes a new file beside the store directory and then renames it over the old one, so a kill
     * mid-write leaves the last whole store.
     */
    private void save() throws RecordStoreException
    {
        try
        {
            directory().mkdirs();
            // The temporary file sits in the files directory, outside "rms", so listRecordStores
            // never sees it.
            File temp = new File(directory().getParentFile(), file.getName() + ".rms.tmp");
            DataOutputStream out = new DataOutputStream(new FileOutputStream(temp));
            try
            {
                out.writeInt(nextId);
                out.writeInt(ids.size());
                for (int i = 0; i < ids.size(); i++)
                {
                    out.writeInt(ids.elementAt(i));
                    out.writeInt(records.elementAt(i).length);
                    out.write(records.elementAt(i));
                }
            }
            finally
            {
                out.close();
            }
            // If the rename fails, the old file stays and the change exists only in memory.
            if (!temp.renameTo(file))
            {
                throw new IOException("cannot rename " + temp);
            }
        }
        catch (IOException e)
        {
            throw new RecordStoreException("cannot write " + name + ": " + e);
        }
    }
}
