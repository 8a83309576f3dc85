package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.lcdui.game.Sprite;

/**
 * MIDP drawing over an android Canvas. Every call reads the canvas field afresh and applies the
 * clip and translation itself, so the canvas may be swapped between calls (ShanZhaiView does) and
 * setClip replaces the clip rather than narrowing it. Nothing is anti-aliased.
 */
public class Graphics
{
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    public android.graphics.Canvas canvas;
    /**
     * Paint of fills, text and images; setColor keeps its alpha at 0xFF.
     */
    public Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint();
    /**
     * Size of the target, for reset's full clip; over a canvas of unknown size nothing is clipped.
     */
    private int width = Short.MAX_VALUE, height = Short.MAX_VALUE;
    private int translateX, translateY;
    private int clipX, clipY, clipWidth, clipHeight;
    private Font font = Font.getFont(0, 0, 8);

    /**
     * The canvas may be null; it is only read when drawing.
     */
    public Graphics(android.graphics.Canvas canvas)
    {
        this.canvas = canvas;
        fillPaint.setAntiAlias(false);
        strokePaint.setAntiAlias(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        setColor(0);
        setFont(font);
        reset();
    }

    Graphics(Bitmap bitmap)
    {
        this(new android.graphics.Canvas(bitmap));
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        reset();
    }

    /**
     * Back to no translation and a clip of the whole target; colour and font stay.
     */
    public void reset()
    {
        translateX = 0;
        translateY = 0;
        setClip(0, 0, width, height);
    }

    public void translate(int x, int y)
    {
        translateX += x;
        translateY += y;
    }

    public void setColor(int rgb)
    {
        fillPaint.setColor(0xFF000000 | rgb);
        strokePaint.setColor(0xFF000000 | rgb);
    }

    public void setColor(int red, int green, int blue)
    {
        setColor((red << 16) | (green << 8) | blue);
    }

    public void setGrayScale(int value)
    {
        setColor(value, value, value);
    }

    public Font getFont()
    {
        return font;
    }

    public void setFont(Font font)
    {
        this.font = font;
        fillPaint.setTextSize(font.paint.getTextSize());
        fillPaint.setTypeface(font.paint.getTypeface());
    }

    public int getClipX()
    {
        return clipX - translateX;
    }

    public int getClipY()
    {
        return clipY - translateY;
    }

    public int getClipWidth()
    {
        return clipWidth;
    }

    public int getClipHeight()
    {
        return clipHeight;
    }

    public void clipRect(int x, int y, int w, int h)
    {
        Rect clip = new Rect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
        if (!clip.intersect(x + translateX, y + translateY, x + translateX + w, y + translateY + h))
        {
            clip.setEmpty();
        }
        clipX = clip.left;
        clipY = clip.top;
        clipWidth = clip.width();
        clipHeight = clip.height();
    }

    public void setClip(int x, int y, int w, int h)
    {
        clipX = x + translateX;
        clipY = y + translateY;
        clipWidth = w;
        clipHeight = h;
    }

    /**
     * Opens a drawing call: clip and translation onto the canvas, undone by end().
     */
    private void begin()
    {
        canvas.save();
        canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
        canvas.translate(translateX, translateY);
    }

    private void end()
    {
        canvas.restore();
    }

    /**
     * Outlines run through pixel centres; a line covers both of its end points.
     */
    public void drawLine(int x1, int y1, int x2, int y2)
    {
        begin();
        canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, strokePaint);
        canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, strokePaint);
        end();
    }

    public void fillRect(int x, int y, int w, int h)
    {
        if (w <= 0 || h <= 0)
        {
            return;
        }
        begin();
        canvas.drawRect(x, y, x + w, y + h, fillPaint);
        end();
    }

    /**
     * The outline covers (w+1) x (h+1) pixels, as in MIDP.
     */
    public void drawRect(int x, int y, int w, int h)
    {
        begin();
        canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, strokePaint);
        end();
    }

    /**
     * The arc sizes are diameters.
     */
    public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight)
    {
        begin();
        canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), arcWidth / 2f, arcHeight / 2f, strokePaint);
        end();
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight)
    {
        begin();
        canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcWidth / 2f, arcHeight / 2f, fillPaint);
        end();
    }

    /**
     * Angles run counter-clockwise from 3 o'clock, as in MIDP; android's run clockwise.
     */
    public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle)
    {
        begin();
        canvas.drawArc(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), -startAngle, -arcAngle, false, strokePaint);
        end();
    }

    public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle)
    {
        begin();
        canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, fillPaint);
        end();
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        begin();
        canvas.drawPath(path, fillPaint);
        end();
    }

    /**
     * Anchor 0 is TOP|LEFT. Vertically TOP, BASELINE and BOTTOM apply to the font's line.
     */
    public void drawString(String str, int x, int y, int anchor)
    {
        int textWidth = font.stringWidth(str);
        if ((anchor & HCENTER) != 0)
        {
            x -= textWidth / 2;
        }
        else if ((anchor & RIGHT) != 0)
        {
            x -= textWidth;
        }
        if ((anchor & BOTTOM) != 0)
        {
            y -= font.getHeight() - font.getBaselinePosition();
        }
        else if ((anchor & BASELINE) == 0)
        {
            y += font.getBaselinePosition();
        }
        begin();
        canvas.drawText(str, x, y, fillPaint);
        end();
    }

    public void drawChar(char character, int x, int y, int anchor)
    {
        drawString(String.valueOf(character), x, y, anchor);
    }

    /**
     * Anchor 0 is TOP|LEFT.
     */
    public void drawImage(Image img, int x, int y, int anchor)
    {
        drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_NONE, x, y, anchor);
    }

    /**
     * Draws the w x h region at (xSrc,ySrc) turned by one of the eight Sprite transforms, anchored
     * by the turned box. A region reaching outside the image throws IllegalArgumentException.
     */
    public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest, int anchor)
    {
        if (xSrc < 0 || ySrc < 0 || w < 0 || h < 0 || xSrc + w > src.getWidth() || ySrc + h > src.getHeight())
        {
            throw new IllegalArgumentException("region outside image");
        }
        // Each matrix maps a point (x,y) of the region to its place in the turned box.
        Matrix matrix = new Matrix();
        switch (transform)
        {
        case Sprite.TRANS_NONE:
            break;
        case Sprite.TRANS_MIRROR_ROT180:
            matrix.setValues(new float[] {1, 0, 0, 0, -1, h, 0, 0, 1});
            break;
        case Sprite.TRANS_MIRROR:
            matrix.setValues(new float[] {-1, 0, w, 0, 1, 0, 0, 0, 1});
            break;
        case Sprite.TRANS_ROT180:
            matrix.setValues(new float[] {-1, 0, w, 0, -1, h, 0, 0, 1});
            break;
        case Sprite.TRANS_MIRROR_ROT270:
            matrix.setValues(new float[] {0, 1, 0, 1, 0, 0, 0, 0, 1});
            break;
        case Sprite.TRANS_ROT90:
            matrix.setValues(new float[] {0, -1, h, 1, 0, 0, 0, 0, 1});
            break;
        case Sprite.TRANS_ROT270:
            matrix.setValues(new float[] {0, 1, 0, -1, 0, w, 0, 0, 1});
            break;
        case Sprite.TRANS_MIRROR_ROT90:
            matrix.setValues(new float[] {0, -1, h, -1, 0, w, 0, 0, 1});
            break;
        default:
            throw new IllegalArgumentException("transform " + transform);
        }
        int boxWidth = transform >= Sprite.TRANS_MIRROR_ROT270 ? h : w;
        int boxHeight = transform >= Sprite.TRANS_MIRROR_ROT270 ? w : h;
        if ((anchor & HCENTER) != 0)
        {
            xDest -= boxWidth / 2;
        }
        else if ((anchor & RIGHT) != 0)
        {
            xDest -= boxWidth;
        }
        if ((anchor & VCENTER) != 0)
        {
            yDest -= boxHeight / 2;
        }
        else if ((anchor & BOTTOM) != 0)
        {
            yDest -= boxHeight;
        }
        begin();
        canvas.translate(xDest, yDest);
        canvas.concat(matrix);
        canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + w, ySrc + h), new Rect(0, 0, w, h), fillPaint);
        end();
    }
}
