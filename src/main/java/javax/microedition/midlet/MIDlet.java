package javax.microedition.midlet;

import com.nordanex.achieve.AndroidSystem;

/**
 * An application hosted by ShanZhaiActivity, which drives it through getMidletAccess().
 */
public abstract class MIDlet
{
    private final MIDletAccess access = new MIDletAccess(this);

    protected MIDlet()
    {
    }

    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);

    /**
     * Ends the application at once; destroyApp is not called.
     */
    public final void notifyDestroyed()
    {
        AndroidSystem.instance.notifyDestroyed();
    }

    public MIDletAccess getMidletAccess()
    {
        return access;
    }
}
