package javax.microedition.lcdui;

/**
 * How the Android side reaches a display: touches and visibility changes go to the current
 * Canvas, under the display's lock.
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
        return display.current instanceof Canvas ? (Canvas) display.current : null;
    }

    public void pointerPressed(int x, int y)
    {
        synchronized (Display.LOCK)
        {
            Canvas c = canvas();
            if (c != null)
            {
                c.pointerPressed(x, y);
            }
        }
    }

    public void pointerReleased(int x, int y)
    {
        synchronized (Display.LOCK)
        {
            Canvas c = canvas();
            if (c != null)
            {
                c.pointerReleased(x, y);
            }
        }
    }

    public void pointerDragged(int x, int y)
    {
        synchronized (Display.LOCK)
        {
            Canvas c = canvas();
            if (c != null)
            {
                c.pointerDragged(x, y);
            }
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
