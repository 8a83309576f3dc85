package javax.microedition.media;

import com.nordanex.ShanZhaiActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager
{
    private Manager()
    {
    }

    /**
     * Android's MediaPlayer cannot play from a stream, so the whole stream is copied to a file in
     * the cache dir, which the player deletes when closed. An empty stream (a missing asset)
     * throws MediaException.
     */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0;)
        {
            bytes.write(buffer, 0, n);
        }
        stream.close();
        if (bytes.size() == 0)
        {
            throw new MediaException("no " + type + " data");
        }
        File file = File.createTempFile("player", ".mid", ShanZhaiActivity.getInstance().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        try
        {
            bytes.writeTo(out);
        }
        finally
        {
            out.close();
        }
        return new AndroidPlayer(file);
    }
}
