package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.map.edit.MapScene;
import app.scene.Decoration;

import com.nordanex.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Moving, turning, removing and placing the restaurant's items, and panning its map. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PlacementTest {

    @Test
    public void itemsAreLiftedMovedTurnedRemovedAndPlaced() {
        intro();
        menu(5);
        menu(5);
        tap(596, 340);
        until(() -> !screen.promoRunning, "the menu closed");
        assertEquals(8, screen.state);

        // Tap a table to lift it, drag it onto another table: it may not stand there.
        Decoration table = item(-2, 28, 12);
        int count = screen.map.render.size();
        int[] p = at(table);
        tap(p[0], p[1]);
        assertEquals(2, screen.state);
        Decoration held = screen.decorItem;
        assertEquals(table.decorType, held.decorType);
        tap(40, 340);
        assertEquals(1, held.direction);
        tap(40, 340);
        assertEquals(0, held.direction);
        move(held, 28, 20);
        assertFalse(held.canPlace());
        p = at(held);
        tap(p[0], p[1]);
        assertEquals("不能放置该区域", message());
        tap(320, 300);

        // Back where it stood it may: a tap there places it and the map is closed again.
        move(held, 28, 12);
        assertTrue(held.canPlace());
        p = at(held);
        tap(p[0], p[1]);
        assertEquals(8, screen.state);
        assertNull(screen.decorItem);
        assertEquals(1, held.loaded);
        assertEquals(count, screen.map.render.size());

        // 拆除 removes a lifted item.
        p = at(held);
        tap(p[0], p[1]);
        tap(591, 340);
        assertEquals(8, screen.state);
        assertEquals(count - 1, screen.map.render.size());
        assertFalse(screen.map.render.contains(held));

        // A bought item is placed the same way.
        menu(1);
        tap(390, 262);
        tap(230, 230);
        assertEquals(3, screen.state);
        Decoration bought = screen.decorItem;
        assertTrue(screen.map.render.contains(bought));
        move(bought, 28, 12);
        p = at(bought);
        tap(p[0], p[1]);
        assertEquals(8, screen.state);
        assertEquals(1, bought.loaded);
        assertEquals(count, screen.map.render.size());

        // While open, an item in use is not lifted: say why.
        menu(5);
        tap(596, 340);
        until(() -> !screen.promoRunning, "the menu closed");
        refused(screen.map.kitchen, "请在停业装修时进行厨房更换");
        refused(screen.map.cashier, "请在停业装修时进行收银台更换");
        play(() -> seated(bought) || seated(item(-2, 28, 20)), "guests at a table");
        refused(seated(bought) ? bought : item(-2, 28, 20), "请在顾客离开餐桌后进行操作");
        play(() -> dirty(bought) || dirty(item(-2, 28, 20)), "a table left dirty");
        refused(dirty(bought) ? bought : item(-2, 28, 20), "请在服务员清扫餐桌后进行操作");

        // Dragging the map pans it.
        int x = screen.mapOffsetX;
        drag(460, 100, 560, 100);
        assertEquals(x + 100, screen.mapOffsetX);
    }

    private static void refused(Decoration item, String why) {
        int[] p = at(item);
        tap(p[0], p[1]);
        assertEquals(why, message());
        assertEquals(0, screen.state);
        tap(320, 300);
    }

    private static boolean seated(Decoration table) {
        return !table.deskItems.isEmpty();
    }

    private static boolean dirty(Decoration table) {
        return table.isSelected() && table.deskItems.isEmpty();
    }

    /** The placed item of the kind at the tile. */
    private static Decoration item(int kind, int tileX, int tileY) {
        for (Object o : screen.map.render) {
            Decoration d = (Decoration) o;
            if (d.index == kind && d.tileX == tileX && d.tileY == tileY) {
                return d;
            }
        }
        throw new AssertionError("no item at " + tileX + "," + tileY);
    }

    /**
     * Drags the held item by its first part to the tile, by way of tile (20, 10): an item jumps to
     * the finger's tile only once the finger is more than a tile outside the item.
     */
    private static void move(Decoration item, int x, int y) {
        int[] p = at(item);
        int[] away = cell(20, 10);
        int[] there = cell(x, y);
        press(p[0], p[1]);
        frames(2);
        game.onPointerDragged(away[0], away[1]);
        frame();
        game.onPointerDragged(there[0], there[1]);
        frame();
        game.onPointerReleased(there[0], there[1]);
        frames(2);
        assertEquals(x, item.tileX);
        assertEquals(y, item.tileY);
    }

    /** The screen point over the middle of a map cell. */
    private static int[] cell(int x, int y) {
        int isoX = x * MapScene.tileSize / 2 + MapScene.tileSize / 4;
        int isoY = y * MapScene.tileHeight + MapScene.tileHeight / 2;
        return new int[] {screen.mapOffsetX + isoX + isoY, screen.mapOffsetY + (isoY - isoX) / 2};
    }
}
