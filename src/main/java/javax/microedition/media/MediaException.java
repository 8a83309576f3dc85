/*
 * Thrown when a player cannot read, prepare or get its sound data.
 */
package javax.microedition.media;

public class MediaException extends Exception
{
    public MediaException(String message)
    {
        super(message);
    }
}
