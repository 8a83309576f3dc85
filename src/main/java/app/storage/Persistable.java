/*
 * Objects that save their state through a RecordStoreWriter and restore it from a stream.
 */
package app.storage;

import java.io.DataInputStream;
import java.io.IOException;

public interface Persistable {

    public abstract void write(RecordStoreWriter writer);


    public abstract void read(DataInputStream dis) throws IOException;
}
