package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordanex.ShanZhaiActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image over an ARGB_8888 bitmap. Images made by createImage(width, height) are mutable and
 * drawn into through one ImageGraphics, kept for the image's life.
 */
public class Image
{
    public Bitmap bitmap;
    private Graphics graphics;

    private Image(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    Bitmap getBitmap()
    {
        return bitmap;
    }

    /**
     * Opaque white at first, as MIDP gives.
     */
    public static Image createImage(int width, int height)
    {
        Image image = new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        image.bitmap.eraseColor(0xFFFFFFFF);
        return image;
    }

    /**
     * Loads an asset; the name is relative to the assets root, with or without a leading "/". A
     * missing or undecodable asset throws IOException.
     */
    public static Image createImage(String name) throws IOException
    {
        InputStream in = ShanZhaiActivity.getInstance().getAssets().open(name.startsWith("/") ? name.substring(1) : name);
        Bitmap bitmap;
        try
        {
            bitmap = BitmapFactory.decodeStream(in, null, options());
        }
        finally
        {
            in.close();
        }
        if (bitmap == null)
        {
            throw new IOException("cannot decode image " + name);
        }
        return new Image(bitmap);
    }

    /**
     * Undecodable data throws IllegalArgumentException.
     */
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength)
    {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength, options());
        if (bitmap == null)
        {
            throw new IllegalArgumentException("cannot decode image data");
        }
        return new Image(bitmap);
    }

    /**
     * Without processAlpha every pixel is made opaque.
     */
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha)
    {
        if (!processAlpha)
        {
            rgb = rgb.clone();
            for (int i = 0; i < rgb.length; i++)
            {
                rgb[i] |= 0xFF000000;
            }
        }
        return new Image(Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888));
    }

    private static BitmapFactory.Options options()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    public Graphics getGraphics()
    {
        if (graphics == null)
        {
            graphics = new ImageGraphics(this);
        }
        return graphics;
    }

    public int getWidth()
    {
        return bitmap.getWidth();
    }

    public int getHeight()
    {
        return bitmap.getHeight();
    }

    /**
     * Non-premultiplied ARGB, in Bitmap.getPixels's argument order.
     */
    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height)
    {
        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }
}
