/*
 * Drags the intro restaurant's map with Restaurant.drag and checks that mapOffsetX and mapOffsetY
 * move by exactly the finger's travel in each direction. It then checks that repeated rightward
 * drags stop at a fixed limit.
 */
package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordanex.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Dragging the intro restaurant's map. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PanTest {
    @Test
    public void theMapPansEveryWayWithinItsFloorAndBack() {
        intro();
        int x = screen.mapOffsetX;
        int y = screen.mapOffsetY;
        drag(200, 150, 300, 150);
        assertEquals(x + 100, screen.mapOffsetX);
        drag(300, 150, 100, 150);
        assertEquals(x - 100, screen.mapOffsetX);
        // Dragging up by 100 lowers the y offset by 100.
        drag(300, 250, 300, 150);
        assertEquals(y - 100, screen.mapOffsetY);
        drag(300, 100, 300, 300);
        assertEquals(y + 100, screen.mapOffsetY);
        // From (x - 100, y + 100), a drag of +100 across and -100 down returns both offsets to the
        // start.
        drag(100, 250, 200, 150);
        assertEquals(x, screen.mapOffsetX);
        assertEquals(y, screen.mapOffsetY);
        // Dragged on to the right, the map stops where the floor's left corner is on screen.
        for (int i = 0; i < 5; i++) {
            drag(100, 150, 350, 150);
        }
        // Five drags of 250 pixels have reached the limit, so one more leaves the offset
        // unchanged.
        int stop = screen.mapOffsetX;
        drag(100, 150, 350, 150);
        assertEquals(stop, screen.mapOffsetX);
        // The screen x of the floor's left corner, computed from the stopped offset, the map's
        // tile offset and its height.
        int left = stop + screen.map.tileOffsetX - 16 * (screen.map.mapHeight - 4);
        assertTrue(left >= 0 && left < 640);
    }
}
