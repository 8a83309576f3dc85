package javax.microedition.lcdui;

/**
 * Anything Display.setCurrent can show; only Canvas is used.
 */
public abstract class Displayable
{
}
