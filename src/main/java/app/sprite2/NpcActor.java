package app.sprite2;

import app.data.EmployeeTable;
import app.map.edit.MapScene;
import app.pathfind.PathFinder;
import app.scene.Decoration;
import app.scene.Upgrade;
import app.sprite.Animator;
import app.util.Point;
import app.util.Utils;
import game.GameState;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A member of staff or a guest. Staff come from the Employee table: kind 0 cook, 1 waiter,
 * 2 receptionist, 3 cashier clerk. Guests have kind 4.
 * <p>
 * state 0 is idle; every order step waits for it. Odd states up to 11 and a guest's 14 walk to
 * target: 1 to a table to take an order, then 3 to the kitchen with it; 5 to the kitchen for a
 * dish, then 7 to the table with it; 9 to a table to clear it, then 11 back to the kitchen. A
 * walk ends in state 0 on target; when no path exists it ends in state 0 where the actor stands.
 * 12 is a cook cooking, 14 a clerk serving the guest who walks to its place, 15 a seated guest.
 * <p>
 * Directions: 0 towards lower tileX, 1 higher tileX, 2 higher tileY, 3 lower tileY. The sprite
 * is /rpg/sprite/Npc plus the staff kind or the guest type. Its actions: 0-3 walking, 4-7
 * standing or working, 8-11 seated, each by direction, 12 the portrait, and for guests 13 and 14
 * the bubbles of overlay types 1 and 2.
 */
public class NpcActor extends Drawable {
    /**
     * Map pixels moved per tick while walking.
     */
    private static final int SPEED = 2;
    private static int guestCount;
    public int kind;
    public int state;
    /**
     * Price to hire.
     */
    public int hirePrice;
    /**
     * Wage per day.
     */
    public int wage;
    /**
     * Hired.
     */
    public boolean dirty;
    /**
     * Set by PathFinder: searchDone when a search has finished, pathFound when it found a path.
     */
    public boolean pathFound;
    public boolean searchDone;
    public String name;
    /**
     * Grade: 初级, 中级, 高级, 特级 or 神级.
     */
    public String label;
    public String dishName;
    public Animator sprite;
    /**
     * The table, the kitchen and the cashier this actor works at or goes to.
     */
    public Decoration sceneA;
    public Decoration sceneB;
    public Decoration sceneC;
    public Upgrade dish;
    public Point target;
    /**
     * Tiles from where the walk started to target, both included.
     */
    public Vector path;
    private int step;
    private int ticks;
    private boolean overlay;
    private int overlayType;
    private PathFinder finder;
    private MapScene map;

    /**
     * Staff: id is the index of the Employee record.
     */
    public NpcActor(int id, PathFinder finder, MapScene map) {
        this.finder = finder;
        this.map = map;
        this.name = EmployeeTable.records[id].name;
        this.kind = EmployeeTable.records[id].level;
        this.hirePrice = EmployeeTable.records[id].hirePrice;
        this.label = EmployeeTable.records[id].title;
        this.wage = EmployeeTable.records[id].wage;
        this.sprite = new Animator("/rpg/sprite/Npc" + this.kind);
    }

    /**
     * Guest of the given type, waiting at the door until it gets a table.
     */
    public NpcActor(int type, Decoration table, MapScene map) {
        this.finder = PathFinder.instance;
        this.map = map;
        this.kind = 4;
        // MapScene.addObject keeps one actor per name, so every guest gets its own.
        this.name = "Guest" + ++guestCount;
        this.sceneA = table;
        this.sprite = new Animator("/rpg/sprite/Npc" + type);
        setPosition(map.getObjectColumn(this), MapScene.getObjectRow(this));
    }

    /**
     * A guest given state 14 walks to target at its cashier; a seated guest (15) stands by its
     * table for the walk that may follow.
     */
    public final void setState(int state) {
        this.state = state;
        this.ticks = 0;
        this.path = null;
        this.searchDone = false;
        if (state == 15 && this.sceneA.pivotPoints.size() != 0) {
            Point p = (Point) this.sceneA.pivotPoints.elementAt(0);
            setPosition(p.pointX, p.pointY);
        } else if (state == 14 && this.kind == 4) {
            requestState(14);
        }
    }

    /**
     * Plans the walk to target again from the current tile, keeping the given state.
     */
    public final void requestState(int state) {
        this.state = state;
        this.finder.findPath(this);
    }

    public final void moveTo(int state, Point point) {
        this.target = point;
        requestState(state);
    }

    public final void setPath(Vector path) {
        this.path = path;
        // Step 0 is the current tile, so an actor caught between two tiles first goes back to it.
        this.step = 0;
    }

    public final void setOverlay(boolean show, int type) {
        this.overlay = show;
        this.overlayType = type;
    }

    public final void update() {
        if (this.searchDone) {
            this.searchDone = false;
            if (!this.pathFound) {
                this.path = null;
                this.state = 0;
                return;
            }
        }
        switch (this.state) {
            case 12:
                if (++this.ticks >= GameState.getFramesPerSecond() * 3) {
                    setState(0);
                }
                break;
            case 14:
                if (this.kind == 3) {
                    if (payerWaiting() && ++this.ticks >= GameState.getFramesPerSecond()) {
                        setState(0);
                    }
                    break;
                }
                walk();
                break;
            case 15:
                break;
            default:
                walk();
                break;
        }
    }

    /**
     * True when the guest paying at this clerk's place has stopped walking.
     */
    private boolean payerWaiting() {
        int slot = this.sceneC.indexOfChild(this);
        Point spot = (Point) this.sceneC.slotPoints.elementAt(slot);
        for (int i = 0; i < this.map.placedObjects.size(); i++) {
            NpcActor guest = (NpcActor) this.map.placedObjects.elementAt(i);
            if (guest.target == spot && guest.state == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves one step along the path; a new tile re-sorts the map's draw list.
     */
    private void walk() {
        if (this.path == null || this.path.size() == 0) {
            return;
        }
        Point p = (Point) this.path.elementAt(this.step);
        int px = p.pointX * MapScene.tileSize / 2;
        int py = MapScene.tileHeight * p.pointY;
        if (px < this.pixelX) {
            setDirection(0);
            this.pixelX = Math.max(px, this.pixelX - SPEED);
        } else if (px > this.pixelX) {
            setDirection(1);
            this.pixelX = Math.min(px, this.pixelX + SPEED);
        } else if (py > this.pixelY) {
            setDirection(2);
            this.pixelY = Math.min(py, this.pixelY + SPEED);
        } else if (py < this.pixelY) {
            setDirection(3);
            this.pixelY = Math.max(py, this.pixelY - SPEED);
        }
        this.x = this.pixelX;
        this.y = this.pixelY;
        if (px == this.pixelX && py == this.pixelY) {
            if (p.pointX != this.tileX || p.pointY != this.tileY) {
                this.tileX = p.pointX;
                this.tileY = p.pointY;
                if (this.map.placedObjects.contains(this)) {
                    this.map.rebuildDrawList();
                }
            }
            this.step++;
            if (this.step >= this.path.size()) {
                arrive();
            }
        }
    }

    /**
     * Faces the decoration at target and does what the walk was for.
     */
    private void arrive() {
        this.path = null;
        setDirection(this.target.extra);
        switch (this.state) {
            case 1:
                nextWalk(3, this.sceneB);
                break;
            case 5:
                this.sceneB.hangingItems.removeElement(this.dish);
                nextWalk(7, this.sceneA);
                break;
            case 9:
                this.sceneA.setSelected(false);
                this.sceneA.setOccupied(false);
                nextWalk(11, this.sceneB);
                break;
            default:
                this.state = 0;
                break;
        }
    }

    private void nextWalk(int state, Decoration decor) {
        if (decor == null || decor.pivotPoints == null || decor.pivotPoints.size() == 0) {
            this.state = 0;
            return;
        }
        moveTo(state, (Point) decor.pivotPoints.elementAt(Utils.nextBounded(decor.pivotPoints.size())));
    }

    /**
     * The place at a decoration where a cook, a clerk or a seated guest is drawn, or null for
     * an actor that stands on the map.
     */
    private Point seat() {
        Vector points = null;
        Decoration decor = null;
        if (this.kind == 0 && this.sceneB != null) {
            decor = this.sceneB;
            points = decor.frontPoints;
        } else if (this.kind == 3 && this.sceneC != null) {
            decor = this.sceneC;
            points = decor.floorPoints;
        } else if (this.state == 15 && this.sceneA != null) {
            decor = this.sceneA;
            points = decor.slotPoints;
        }
        if (points == null) {
            return null;
        }
        int slot = decor.indexOfChild(this);
        if (slot < 0 || slot >= points.size()) {
            return null;
        }
        return (Point) points.elementAt(slot);
    }

    /**
     * x and y are the map origin for an actor on the map, and the decoration's origin for one
     * drawn at a decoration.
     */
    @Override
    public void draw(Graphics g, int x, int y) {
        if (!isVisible() || this.sprite == null) {
            return;
        }
        Point seat = seat();
        int facing = this.direction;
        int drawX;
        int drawY;
        if (seat != null) {
            facing = seat.extra;
            drawX = x + seat.pointX + seat.targetX / 2;
            drawY = y + seat.pointY;
        } else {
            drawX = x + getScreenX() + MapScene.tileSize / 2;
            drawY = y + getScreenY();
        }
        int action = 4 + facing;
        if (this.path != null) {
            action = facing;
        } else if (this.state == 15) {
            action = 8 + facing;
        }
        this.sprite.setAction(action, -1);
        this.sprite.draw(g, drawX, drawY);
        if (this.overlay && this.overlayType > 0) {
            this.sprite.data.actions[12 + this.overlayType].frames[0].draw(g, drawX, drawY);
        }
    }

    /**
     * Frees the sprite. Safe to call more than once: an actor can be held by an order, a
     * decoration and the map at the same time.
     */
    public final void release() {
        if (this.sprite != null) {
            this.sprite.release();
        }
        this.sprite = null;
        this.path = null;
    }
}
