package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.scene.Decoration;
import app.scene.Order;
import app.scene.Upgrade;
import app.sprite2.NpcActor;

import com.nordanex.MidpTestRunner;

import game.GameState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What goes wrong in a business day, and the day's warnings. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DayFailuresTest {

    @Test
    public void eachFailureShowsItsAlertOrCostsPopularity() {
        intro();
        menu(5);
        tap(596, 340);

        // No free clean table: the party at the door gives up with the alert for its size.
        setTablesDirty(true);
        play(() -> alerts.contains("缺少2人餐椅") || alerts.contains("缺少4人餐椅"), "a party without a table");
        setTablesDirty(false);

        // A dish not learned: 没有<dish>, and one popularity lost.
        for (int i = 1; i < screen.map.actors.size(); i++) {
            ((Upgrade) screen.map.actors.elementAt(i)).setLevel(0);
        }
        popups.clear();
        play(() -> alerts.stream().anyMatch(a -> a.startsWith("没有")), "a dish not learned");
        assertTrue(popups.contains("popularity -1"));
        for (int i = 1; i < screen.map.actors.size(); i++) {
            ((Upgrade) screen.map.actors.elementAt(i)).setLevel(5);
        }

        // Stock short: the party leaves, one popularity lost, nothing taken; and the warnings.
        Arrays.fill(GameState.dropCounts, 0);
        popups.clear();
        play(() -> popups.contains("popularity -1"), "a dish without stock");
        assertEquals(0, GameState.dropCounts[0] + GameState.dropCounts[1] + GameState.dropCounts[2] + GameState.dropCounts[3]);
        // The periodic warnings: stock under 10, and the intro's 初级 clerk (its cooks are better).
        play(() -> alerts.containsAll(Arrays.asList("蔬菜食材不足", "肉类食材不足", "海鲜食材不足", "杂类食材不足", "收银员太慢")),
                "the warnings");
        assertFalse(alerts.contains("厨师太慢"));
        Arrays.fill(GameState.dropCounts, 600);

        // Guests come until 22:00: the steps below start the clock again.
        screen.setClock(10, 0);

        // No clerk at the cashier: a party that has eaten waits, loses one popularity and leaves unpaid.
        screen.map.cashier.cashItems.removeAllElements();
        play(() -> eaten() != null, "a party done eating");
        Decoration table = eaten();
        popups.clear();
        play(() -> table.deskItems.isEmpty(), "the party leaving unpaid");
        assertTrue(popups.contains("popularity -1"));
        screen.placeStaff();

        // No waiter to take the order: the party waits, loses one popularity and leaves.
        screen.setClock(10, 0);
        play(() -> cleanTable() != null, "a clean free table");
        screen.map.placedObjects.removeIf(a -> ((NpcActor) a).kind == 1);
        play(() -> waiting() != null, "a party waiting to order");
        Decoration waiting = waiting();
        popups.clear();
        play(() -> waiting.deskItems.isEmpty(), "the party leaving");
        assertTrue(popups.contains("popularity -1"));

        // Too few waiters for the tables: three waiters wait on at most nine tables, here eleven.
        screen.setClock(10, 0);
        int waiters = 0;
        for (Object o : screen.map.mapObjects) {
            NpcActor staff = (NpcActor) o;
            if (staff.kind == 1 && staff.dirty && ++waiters > 3) {
                staff.dirty = false;
            }
        }
        alerts.clear();
        play(() -> alerts.contains("服务员太少"), "too few waiters");
    }

    private static void setTablesDirty(boolean dirty) {
        for (Object o : screen.map.render) {
            Decoration d = (Decoration) o;
            if (d.index == -2) {
                d.setSelected(dirty);
            }
        }
    }

    /** A clean table without guests. */
    private static Decoration cleanTable() {
        for (Object o : screen.map.render) {
            Decoration d = (Decoration) o;
            if (d.index == -2 && !d.isSelected() && d.deskItems.isEmpty()) {
                return d;
            }
        }
        return null;
    }

    /** A table whose guests have eaten and wait to pay. */
    private static Decoration eaten() {
        for (Object o : screen.map.render) {
            Decoration d = (Decoration) o;
            if (d.index == -2 && d.isSelected() && !d.deskItems.isEmpty()) {
                return d;
            }
        }
        return null;
    }

    /** A table whose guests wait for a waiter to take their order. */
    private static Decoration waiting() {
        for (Object o : GameScreen.activeTasks) {
            Order order = (Order) o;
            if (order.kind == 1 && order.step == 0) {
                return order.owner;
            }
        }
        return null;
    }
}
