package javax.microedition.lcdui;

/**
 * How the Android side reaches a display: touches and visibility changes go to the current
 * Canvas. Visibility changes hold the display's lock; touches are handed on outside it, so a
 * Canvas that runs its own frames can hand them to its game under the lock of its frames.
 */
public final class DisplayAccess
{
    private final Display display;

    DisplayAccess(Display display)
    {
        this.display = display;
    }

    private Canvas canvas()
    {
        synchronized (Display.LOCK)
        {
            return display.current instanceof Canvas ? (Canvas) display.current : null;
        }
    }

    public void pointerPressed(int x, int y)
    {
        Canvas c = canvas();
        if (c != null)
        {
            c.pointerPressed(x, y);
        }
    }

    public void pointerReleased(int x, int y)
    {
        Canvas c = canvas();
        if (c != null)
        {
            c.pointerReleased(x, y);
        }
    }

    public void pointerDragged(int x, int y)
    {
        Canvas c = canvas();
        if (c != null)
        {
            c.pointerDragged(x, y);
        }
    }

    public void hideNotify()
    {
        synchronized (Display.LOCK)
        {
            Canvas c = canvas();
            if (c != null)
            {
                c.hideNotify();
            }
        }
    }

    public void showNotify()
    {
        synchronized (Display.LOCK)
        {
            Canvas c = canvas();
            if (c != null)
            {
                c.showNotify();
            }
        }
    }
}
