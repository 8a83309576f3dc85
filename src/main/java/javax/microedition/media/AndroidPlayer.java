/*
 * Wraps one MediaPlayer over a file and walks it through the Player states. Each of realize,
 * prefetch and start first calls the step before it, so start alone takes an UNREALIZED player to
 * STARTED. Every public method and onCompletion is synchronized on the player, so the completion
 * callback and the callers see one state and loop counter. After close the state is CLOSED, and
 * realize, prefetch and start then return at once because their state checks fail.
 */
package javax.microedition.media;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * A Player over android's MediaPlayer, playing a file. A count above 1 is played by restarting on
 * each completion; -1 loops inside MediaPlayer.
 */
final class AndroidPlayer implements Player, MediaPlayer.OnCompletionListener
{
    private final File file;
    private MediaPlayer mediaPlayer;
    private int state = UNREALIZED;
    /**
     * The requested count; loopsLeft counts down during one play and is reset from it, so with
     * count 3 completions leave 2, then 1 (two restarts), then 0, which resets to 3.
     */
    private int loopCount = 1;
    private int loopsLeft = 1;

    AndroidPlayer(File file)
    {
        this.file = file;
    }

    public synchronized void realize() throws MediaException
    {
        if (state != UNREALIZED)
        {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        try
        {
            mediaPlayer.setDataSource(file.getPath());
        }
        catch (IOException e)
        {
            throw new MediaException(e.toString());
        }
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException
    {
        realize();
        if (state != REALIZED)
        {
            return;
        }
        try
        {
            mediaPlayer.prepare();
        }
        catch (IOException e)
        {
            throw new MediaException(e.toString());
        }
        // Only -1 is left to MediaPlayer's own looping; finite counts are played out by
        // onCompletion.
        mediaPlayer.setLooping(loopCount == -1);
        state = PREFETCHED;
    }

    public synchronized void start() throws MediaException
    {
        prefetch();
        if (state != PREFETCHED)
        {
            return;
        }
        mediaPlayer.start();
        state = STARTED;
    }

    public synchronized void stop() throws MediaException
    {
        if (state == STARTED)
        {
            // Pausing keeps the MediaPlayer prepared, so a later start skips prepare and goes on
            // from the paused position.
            mediaPlayer.pause();
            state = PREFETCHED;
        }
    }

    public synchronized void close()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The file is deleted even when the player was never realized.
        file.delete();
        state = CLOSED;
    }

    public synchronized int getState()
    {
        return state;
    }

    public synchronized void setLoopCount(int count)
    {
        if (count == 0)
        {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
        loopsLeft = count;
        // Before realize there is no MediaPlayer; prefetch applies the looping flag then.
        if (mediaPlayer != null)
        {
            mediaPlayer.setLooping(count == -1);
        }
    }

    /**
     * Restarts until the count is used up; then the player is PREFETCHED again, ready to play the
     * whole count once more.
     */
    public synchronized void onCompletion(MediaPlayer mp)
    {
        // Ignores callbacks from a released player or one that arrive after stop.
        if (mp != mediaPlayer || state != STARTED)
        {
            return;
        }
        if (--loopsLeft > 0)
        {
            mp.start();
        }
        else
        {
            loopsLeft = loopCount;
            state = PREFETCHED;
        }
    }
}
