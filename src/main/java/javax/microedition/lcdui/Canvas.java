package javax.microedition.lcdui;

import com.nordanex.achieve.AndroidSystem;

/**
 * A screen the game paints itself. Painting is synchronous: serviceRepaints paints a requested
 * frame into AndroidSystem's back buffer and presents it before it returns. Only the Displayable
 * set on the display paints.
 */
public abstract class Canvas extends Displayable
{
    public static final int UP = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int DOWN = 6;
    public static final int FIRE = 8;
    public static final int GAME_A = 9;
    public static final int GAME_B = 10;
    public static final int GAME_C = 11;
    public static final int GAME_D = 12;

    private volatile boolean repaintRequested;

    protected Canvas()
    {
    }

    /**
     * The back buffer is always the whole screen, so there is nothing to switch.
     */
    public void setFullScreenMode(boolean mode)
    {
    }

    public final void repaint()
    {
        repaintRequested = true;
    }

    public final void serviceRepaints()
    {
        AndroidSystem system = AndroidSystem.instance;
        synchronized (Display.LOCK)
        {
            if (!repaintRequested || system == null || system.buff == null || !Display.isShown(this))
            {
                return;
            }
            repaintRequested = false;
            // The buffer is replaced on every configuration change, so its Graphics is fetched each
            // time.
            paint(system.getGraphics());
            system.repaint();
        }
    }

    protected void showNotify()
    {
    }

    protected void hideNotify()
    {
    }

    protected void keyPressed(int keyCode)
    {
    }

    protected void keyReleased(int keyCode)
    {
    }

    protected void pointerPressed(int x, int y)
    {
    }

    protected void pointerReleased(int x, int y)
    {
    }

    protected void pointerDragged(int x, int y)
    {
    }

    protected abstract void paint(Graphics g);
}
