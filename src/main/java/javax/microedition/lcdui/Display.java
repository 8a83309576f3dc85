package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * The one display of the running MIDlet. Paints and the visibility changes delivered through
 * DisplayAccess hold LOCK, so a visibility change never lands in the middle of a paint.
 */
public class Display
{
    static final Object LOCK = new Object();
    private static Display display;
    private final MIDlet midlet;
    private final DisplayAccess access = new DisplayAccess(this);
    Displayable current;

    private Display(MIDlet midlet)
    {
        this.midlet = midlet;
    }

    public static Display getDisplay(MIDlet midlet)
    {
        synchronized (LOCK)
        {
            if (display == null || display.midlet != midlet)
            {
                display = new Display(midlet);
            }
            return display;
        }
    }

    /**
     * The access of the last display asked for, or null before any.
     */
    public static DisplayAccess getCurrentDisplayAccess()
    {
        Display d = display;
        return d == null ? null : d.access;
    }

    static boolean isShown(Displayable displayable)
    {
        Display d = display;
        return d != null && d.current == displayable;
    }

    public DisplayAccess getDisplayAccess()
    {
        return access;
    }

    public void setCurrent(Displayable nextDisplayable)
    {
        synchronized (LOCK)
        {
            current = nextDisplayable;
        }
    }
}
