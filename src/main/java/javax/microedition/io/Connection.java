package javax.microedition.io;

/**
 * What AndroidSystem.open returns.
 */
public interface Connection
{
}
