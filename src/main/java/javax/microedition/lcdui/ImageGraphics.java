/*
 * A Graphics that draws onto an Image's bitmap. Its clip, color and translate changes run in
 * blocks synchronized on the instance. Two threads sharing one instance therefore cannot
 * interleave these state updates.
 */
package javax.microedition.lcdui;

public class ImageGraphics extends Graphics
{

    /**
     * The constructor is package-private, so only this package can create one. Drawing goes to the
     * bitmap the image already holds.
     */
    ImageGraphics(Image image) {
        super(image.getBitmap());
    }
    
    public void clipRect(int i, int j, int k, int l)
    {
        synchronized(this)
        {
            super.clipRect(i, j, k, l);
        }
    }

    public int getClipX()
    {
        synchronized(this)
        {
            return super.getClipX();
        }
    }

    public int getClipY()
    {
        synchronized(this)
        {
            return super.getClipY();
        }
    }

    public void setClip(int i, int j, int k, int l)
    {
        synchronized(this)
        {
            super.setClip(i, j, k, l);
        }
    }

    public void setColor(int i)
    {
        synchronized(this)
        {
            super.setColor(i);
        }
    }

    public void setColor(int i, int j, int k)
    {
        synchronized(this)
        {
            super.setColor(i, j, k);
        }
    }

    public void setGrayScale(int i)
    {
        synchronized(this)
        {
            super.setGrayScale(i);
        }
    }

    /**
     * The translate offset is shifted under the same lock as the clip reads, so getClipX and
     * getClipY never see a half-applied change from another thread.
     */
    public void translate(int i, int j)
    {
        synchronized(this)
        {
            super.translate(i, j);
        }
    }
}
