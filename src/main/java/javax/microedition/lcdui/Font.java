package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * A text size on android's default typeface. Size 8, the game's default, is 14 px text in lines
 * 16 px high in the 640x360 buffer; 0 is smaller and 16 larger. Face and style are not used.
 */
public final class Font
{
    final Paint paint = new Paint();
    private final int height;
    private final int ascent;

    private Font(float textSize)
    {
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        height = Math.round(metrics.descent - metrics.ascent);
        ascent = Math.round(-metrics.ascent);
    }

    public static Font getFont(int face, int style, int size)
    {
        return new Font(size == 16 ? 18 : size == 0 ? 11 : 14);
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * Distance from the top of a line to its baseline.
     */
    int getBaselinePosition()
    {
        return ascent;
    }

    public int charWidth(char ch)
    {
        return stringWidth(String.valueOf(ch));
    }

    public int stringWidth(String str)
    {
        return (int) Math.ceil(paint.measureText(str));
    }
}
