/*
 * Draws into small images that start white and reads single pixels back from the image's bitmap.
 * It checks the colour rules, translation with clips, drawRegion's transforms and anchors, and the
 * measuring and drawing of Chinese text.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordanex.MidpTestRunner;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
    private static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    private static int pixel(Image image, int x, int y) {
        return image.bitmap.getPixel(x, y);
    }

    @Test
    public void fillHonoursColourTranslateAndReplacedClip() {
        Image image = Image.createImage(20, 20);
        Graphics g = image.getGraphics();
        g.setColor(0x00FF0000);
        g.translate(5, 5);
        g.setClip(0, 0, 2, 2);
        // The second clip replaces the first. After the translate by 5, it covers image pixels 9
        // to 11, so only those turn red from the fill, while (5,5) and (12,12) stay white.
        g.setClip(4, 4, 3, 3);
        g.fillRect(-5, -5, 20, 20);
        assertEquals(RED, pixel(image, 9, 9));
        assertEquals(RED, pixel(image, 11, 11));
        assertEquals(WHITE, pixel(image, 5, 5));
        assertEquals(WHITE, pixel(image, 12, 12));
        assertEquals(4, g.getClipX());
        // After reset, the fill lands at image (0,0) with no translate or clip, and the colour is
        // still red.
        g.reset();
        g.fillRect(0, 0, 1, 1);
        assertEquals(RED, pixel(image, 0, 0));
    }

    @Test
    public void drawRegionTurnsTheRegionAndAnchorsTheTurnedBox() {
        Image source = Image.createRGBImage(new int[] {RED, BLUE, 0xFF00FF00}, 3, 1, true);
        Image image = Image.createImage(10, 10);
        Graphics g = image.getGraphics();
        // Turned by 90 degrees, the red-blue region is 1 wide and 2 tall with red on top.
        // Anchoring its bottom right at (5,5) puts it at x 4, y 3 to 4.
        g.drawRegion(source, 0, 0, 2, 1, Sprite.TRANS_ROT90, 5, 5, Graphics.BOTTOM | Graphics.RIGHT);
        assertEquals(RED, pixel(image, 4, 3));
        assertEquals(BLUE, pixel(image, 4, 4));
        assertEquals(WHITE, pixel(image, 5, 5));
        g.drawRegion(source, 0, 0, 2, 1, Sprite.TRANS_MIRROR, 0, 0, 0);
        assertEquals(BLUE, pixel(image, 0, 0));
        assertEquals(RED, pixel(image, 1, 0));
        g.drawRegion(source, 0, 0, 2, 1, Sprite.TRANS_ROT270, 0, 8, Graphics.TOP | Graphics.LEFT);
        assertEquals(BLUE, pixel(image, 0, 8));
        assertEquals(RED, pixel(image, 0, 9));
    }

    @Test
    public void chineseTextMeasuresAndDrawsInsideItsAnchoredLine() {
        Font font = Font.getFont(0, 0, 8);
        assertTrue("line height " + font.getHeight(), font.getHeight() >= 14 && font.getHeight() <= 18);
        int width = font.stringWidth("国国");
        assertTrue(width > 10);
        assertEquals(font.charWidth('国') * 2, width, 1);
        Image image = Image.createImage(60, 40);
        Graphics g = image.getGraphics();
        g.setFont(font);
        g.setColor(0);
        g.drawString("国国", 30, 40, Graphics.BOTTOM | Graphics.HCENTER);
        // Finds the bounding box of the ink, which must lie within half the string width on each
        // side of x 30 and reach no higher than one line height above 40.
        int left = 60, right = -1, top = 40;
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 60; x++) {
                if (pixel(image, x, y) != WHITE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                }
            }
        }
        assertTrue("ink from " + left + " to " + right, left >= 30 - width / 2 && right < 30 + width / 2 + 1 && right - left > width / 2);
        assertTrue("ink top " + top, top >= 40 - font.getHeight());
    }
}
