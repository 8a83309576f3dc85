/*
 * Describes one piece of dining-room work as a kind plus the decorations, dish and actors that
 * work involves. The kinds are seating, taking an order, cooking, serving, eating, clearing a
 * table and paying. Each constructor fills only the fields its kind uses, leaves the rest null,
 * and starts step and ticks at zero. release detaches the order by clearing selection, occupancy
 * and item lists on the decorations it touched. dispose calls release() on the decorations and
 * actors themselves. Both leave every reference null.
 */
package app.scene;

import app.sprite2.NpcActor;

import java.util.Vector;

/**
 * 订单类，用来定义各种工作事件
 */
public final class Order {
    public static final int KIND_SEAT = 0;
    public static final int KIND_TAKE_ORDER = 1;
    public static final int KIND_COOK = 2;
    public static final int KIND_SERVE = 3;
    public static final int KIND_EAT = 4;
    public static final int KIND_CLEAR_TABLE = 5;
    public static final int KIND_PAY = 6;

    /**
     * One of the KIND_ constants, fixed by the constructor.
     */
    public int kind;
    public int index;
    public Decoration owner;
    public Decoration target;
    public Upgrade item;
    public NpcActor detail;
    public NpcActor preview;
    public Vector items;
    public int amount;
    public Decoration source;
    /**
     * Both start at 0 in every constructor and are not changed in this class.
     */
    public int step;
    public int ticks;

    /**
     * Only the cook and serve kinds store anything. For those kinds the item is added to the
     * destination's list, so destination must not be null.
     */
    public Order(int kind, Decoration owner, Upgrade upgrade,
		 Decoration destination) {
	step = 0;
	ticks = 0;
	this.kind = kind;
	switch (this.kind) {
        case KIND_COOK:
            this.owner = owner;
            this.item = upgrade;
            this.target = destination;
            // Cooking mounts the dish on the target and serving hangs it there, and release
            // empties both of those lists again.
            this.target.mountedItems.addElement(this.item);
            break;

        case KIND_SERVE:
            this.owner = owner;
            this.item = upgrade;
            this.target = destination;
            this.target.hangingItems.addElement(this.item);
            break;
        }
    }

    /**
     * Only the take-order and clear-table kinds keep decor. Any other kind leaves every reference null.
     */
    public Order(int kind, Decoration decor) {
	step = 0;
	ticks = 0;
	this.kind = kind;
	switch (this.kind) {
        case KIND_TAKE_ORDER:
        case KIND_CLEAR_TABLE:
            this.owner = decor;
            break;
        }
    }

    /**
     * Always a seat order. It keeps the given vector itself, so later changes to that vector show
     * up here.
     */
    public Order(Vector vector, int i) {
	step = 0;
	ticks = 0;
	kind = KIND_SEAT;
	switch (kind) {
        case KIND_SEAT:
            items = vector;
            index = i;
            break;
        }
    }

    /**
     * Always an eat order, holding the decoration and the dish.
     */
    public Order(Decoration parent, Upgrade upgrade) {
	step = 0;
	ticks = 0;
	kind = KIND_EAT;
	switch (kind) {
        case KIND_EAT:
            owner = parent;
            item = upgrade;
            break;
        }
    }

    /**
     * Always a pay order. The target goes into the source field, and the vector's elements
     * are copied into a new list.
     */
    public Order(Vector source, Upgrade upgrade, Decoration target) {
	step = 0;
	ticks = 0;
	kind = KIND_PAY;
	switch (kind) {
        case KIND_PAY:
            this.source = target;
            items = new Vector();
            for (int i = 0; i < source.size(); i++) {
                items.addElement(source.elementAt(i));
            }
            item = upgrade;
            break;
        }
    }

    /**
     * Detaches without releasing anything. The detail actor is unhooked only when its kind is 1,
     * and the preview actor always. The owner is deselected, freed and its deskItems emptied. The
     * target is deselected and its three item lists emptied, and the source's cashItems are
     * emptied. A second call finds every field null and does nothing.
     */
    public final void release() {
	item = null;
	if (detail != null && detail.kind == 1) {
	    detail.sceneC = null;
	    detail.sceneA = null;
	    detail.sceneB = null;
	    detail.dish = null;
	    detail.target = null;
	}
	detail = null;
	if (preview != null) {
	    preview.sceneC = null;
	    preview.sceneA = null;
	    preview.sceneB = null;
	    preview.dish = null;
	    preview.target = null;
	}
	preview = null;
	if (owner != null) {
	    owner.setSelected(false);
	    owner.setOccupied(false);
	    if (owner.deskItems != null)
		owner.deskItems.removeAllElements();
	}
	owner = null;
	if (target != null) {
	    target.setSelected(false);
	    if (target.kitchenItems != null)
		target.kitchenItems.removeAllElements();
	    if (target.mountedItems != null)
		target.mountedItems.removeAllElements();
	    if (target.hangingItems != null)
		target.hangingItems.removeAllElements();
	}
	target = null;
	if (source != null) {
	    if (source.cashItems != null)
		source.cashItems.removeAllElements();
	}
	source = null;
	// For a seat order, items is the caller's own vector, so this empties it for the caller too.
	if (items != null)
	    items.removeAllElements();
	items = null;
    }

    /**
     * Releases the owned decorations and actors rather than detaching them. Every element of items
     * is cast to NpcActor, so for a pay order the copied elements of the source vector must all be
     * NpcActors.
     */
    public final void dispose() {
	if (owner != null)
	    owner.release();
	owner = null;
	if (target != null)
	    target.release();
	target = null;
	if (source != null)
	    source.release();
	source = null;
	item = null;
	if (detail != null)
	    detail.release();
	detail = null;
	if (preview != null)
	    preview.release();
	preview = null;
	if (items != null) {
	    for (int i = 0; i < items.size(); i++) {
		NpcActor actor = (NpcActor) items.elementAt(i);
		actor.release();
	    }
	    items.removeAllElements();
	}
	items = null;
    }
}
