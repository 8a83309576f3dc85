package javax.microedition.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.DisplayAccess;

/**
 * How ShanZhaiActivity drives its MIDlet.
 */
public final class MIDletAccess
{
    private final MIDlet midlet;

    MIDletAccess(MIDlet midlet)
    {
        this.midlet = midlet;
    }

    public void startApp()
    {
        midlet.startApp();
    }

    /**
     * Never null: the display is made on first use.
     */
    public DisplayAccess getDisplayAccess()
    {
        return Display.getDisplay(midlet).getDisplayAccess();
    }
}
