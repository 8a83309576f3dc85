package javax.microedition.media;

/**
 * A sound that moves UNREALIZED, REALIZED, PREFETCHED, STARTED; stop returns it to PREFETCHED,
 * from which start resumes.
 */
public interface Player
{
    int CLOSED = 0;
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void close();

    int getState();

    /**
     * -1 loops for ever; 0 throws IllegalArgumentException.
     */
    void setLoopCount(int count);
}
