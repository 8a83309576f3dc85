package app.sprite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.EmployeeTable;
import app.map.edit.MapScene;
import app.ui.GameScreen;
import app.util.Point;

import com.nordanex.MidpTestRunner;
import com.nordanex.ShanZhaiActivity;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidpTestRunner.class)
public class NpcActorTest {
    private GameScreen screen;
    private MapScene map;
    private NpcActor waiter;

    /**
     * A 12x12 map with the strip every map blocks (the right four columns and the top four rows)
     * and a wall down column 4 from row 4 to row 10, so the only way west is row 11. Staff are
     * built from Employee.bin as MapScene builds them; one waiter is hired and put to work. The
     * activity hosts the assets; an idle MIDlet stands in for the game so its loop stays off.
     */
    @Before
    public void hireWaiter() {
        ShanZhaiActivity.currMIDlet = new MIDlet() {
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean unconditional) {}
        };
        Robolectric.buildActivity(ShanZhaiActivity.class).setup();
        EmployeeTable.load();
        screen = new GameScreen(null);
        map = screen.map;
        MapScene.tileSize = 32;
        MapScene.tileHeight = 16;
        map.mapWidth = 12;
        map.mapHeight = 12;
        map.walkGrid = new int[12][12];
        map.markActorCells();
        for (int row = 4; row <= 10; row++) {
            map.walkGrid[row][4] = -1;
        }
        for (int i = 0; i < EmployeeTable.records.length; i++) {
            NpcActor staff = new NpcActor(EmployeeTable.records[i].kind, screen.pathFinder, map);
            map.mapObjects.addElement(staff);
            if (waiter == null && staff.kind == 1) {
                waiter = staff;
            }
        }
        waiter.dirty = true;
        screen.placeStaff();
    }

    @Test
    public void hiredWaiterWalksAroundTheWallToItsTarget() {
        assertEquals(7, waiter.tileX);
        assertEquals(5, waiter.tileY);
        // Taking an order at a table: with no kitchen to carry it to, the walk ends at the table.
        Point table = new Point(1, 10);
        waiter.moveTo(1, table);
        walkUntilIdle();
        assertEquals(table.pointX, waiter.tileX);
        assertEquals(table.pointY, waiter.tileY);
    }

    @Test
    public void waiterWithNoWayThereStaysWhereItStands() {
        map.walkGrid[11][4] = -1;
        waiter.moveTo(1, new Point(1, 10));
        walkUntilIdle();
        assertEquals(7, waiter.tileX);
        assertEquals(5, waiter.tileY);
    }

    private void walkUntilIdle() {
        for (int i = 0; i < 10000 && waiter.state != 0; i++) {
            waiter.update();
            assertTrue(map.isWalkable(waiter.tileX, waiter.tileY));
        }
        assertEquals(0, waiter.state);
    }
}
