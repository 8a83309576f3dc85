/*
 * Plays one business day of the intro restaurant and follows a single party from being seated,
 * through the kitchen and the cashier, to its table being cleared. Each wait goes through
 * Restaurant's play, which answers whatever the game shows and steps frames until the condition
 * holds. The table the party sits at is kept in a static field, so the wait lambdas can read it
 * after it is set.
 */
package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.scene.Decoration;
import app.scene.Order;

import com.nordanex.MidpTestRunner;

import game.GameState;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A business day of the intro restaurant, running by itself. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DayTest {
    /**
     * Set once the first party sits down; every later wait in the test watches this same table.
     */
    private static Decoration table;

    @Test
    public void aPartyIsSeatedServedPaysAndLeavesAndTheTableIsCleared() {
        intro();
        menu(5);
        assertTrue(screen.playing);
        // The total stock before service. A lower total later shows that the cook has taken
        // ingredients for this table's order.
        int stock = stock();

        play(() -> seated() != null, "a party seated");
        table = seated();
        // Copies the guests now, because the table's deskItems empties when the party leaves to
        // pay. The first guest is used later to find the paying order.
        Vector party = new Vector(table.deskItems);
        assertTrue(party.size() <= table.getSectionCount());
        play(() -> order(2, table) != null, "the order at the kitchen");
        assertTrue(order(2, table).item.getLevel() > 0);
        play(() -> stock() < stock, "the cook taking the stock");
        play(() -> table.isSelected(), "the meal eaten");
        play(() -> table.deskItems.isEmpty(), "the party gone to pay");
        // Looked up as soon as the table empties, so the paying order is found while it is still
        // active or pending.
        Order pay = order(6, party.elementAt(0));
        // Cleared so that only popups queued by this payment are checked.
        popups.clear();
        play(() -> pay.step == 2, "paid at the cashier");
        // The expected takings are the dish's previous gain per guest times the party size. For
        // example, a gain of 30 and 3 guests gives "gold 90".
        int price = pay.item.getPreviousGain() * party.size();
        assertTrue(popups.containsAll(Arrays.asList("gold " + price, "popularity 1")));
        assertFalse(screen.map.placedObjects.contains(pay.preview));
        // The table stays selected after the party leaves, until it is cleared.
        play(() -> !table.isSelected(), "the table cleared");
        play(() -> screen.pendingPopups.isEmpty(), "the popups risen");
        // Uses >= because other parties may also have paid during the day.
        assertTrue(GameState.dayIncome >= price);
    }

    /** The first table where guests sit. */
    private static Decoration seated() {
        // Walks render in order, so the first decoration with index -2 and at least one guest
        // wins.
        for (Object o : screen.map.render) {
            Decoration d = (Decoration) o;
            if (d.index == -2 && d.deskItems.size() > 0) {
                return d;
            }
        }
        return null;
    }

    /** The order of the kind for the table (the cook's) or for a guest (paying), or null. */
    private static Order order(int kind, Object of) {
        // Active tasks come before pending ones in the copy, so an active order is found first.
        Vector orders = new Vector(GameScreen.activeTasks);
        orders.addAll(GameScreen.pendingTasks);
        for (Object o : orders) {
            Order order = (Order) o;
            // Because && binds tighter than ||, an order matches by owner or by membership in
            // items. An order with null items can only match by owner.
            if (order.kind == kind && (order.owner == of || order.items != null && order.items.contains(of))) {
                return order;
            }
        }
        return null;
    }

    /**
     * Sums every count in dropCounts, so any ingredient taken lowers the total.
     */
    private static int stock() {
        int sum = 0;
        for (int count : GameState.dropCounts) {
            sum += count;
        }
        return sum;
    }
}
