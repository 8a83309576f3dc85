package app.scene;

import static org.junit.Assert.assertEquals;

import app.map.edit.MapScene;
import app.util.Point;

import com.nordanex.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import play.Game;

/** Where guests queue at a cash counter and sit at a table, as each is laid out. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DecorationTest {

    @Test
    public void turnedCountersKeepTheirQueueAndEverySeatKeepsItsSize() {
        MapScene map = Game.introWithoutLoop().mapState.map;
        // 木质收银台 (4x3) and 豪华收银台 (6x3), turned as 旋转 turns them.
        int[][] counters = {{1, 2}, {3, 3}};
        for (int[] counter : counters) {
            Decoration cash = new Decoration(-4, counter[0], map);
            cash.load();
            cash.rotate();
            assertEquals(counter[1], cash.slotPoints.size());
        }
        // 简易四人餐椅: a guest is drawn in the middle of the seat's part, 16 wide.
        Decoration desk = new Decoration(-2, 5, map);
        desk.load();
        for (Object seat : desk.slotPoints) {
            assertEquals(16, ((Point) seat).targetX);
        }
    }
}
