/*
 * Models one placeable piece of furniture or wallpaper on a floor map, picking its sprite sheet,
 * data table and anchor layout from the kind code in index. load() must run first: it creates the
 * sprites and only the point and child vectors that kind uses, copies name, price, popularity,
 * section count and gain from the table row, and builds the layout. refreshLayout turns the
 * table's width and height into a tile footprint, swapping them when direction is 1. It picks the
 * shadow actions and turns the sprite frame's boxes into pixel anchors and tile points;
 * setPosition and rotate call it again. draw paints the frame, a placement shadow or the loaded
 * extras (gain text, markers, children), while updateShadow, findFreeSpot and updateGainText tie
 * the piece to map walkability and gold or morale payouts.
 */
package app.scene;

import app.data.CashTable;
import app.data.DeskTable;
import app.data.ItemTable;
import app.data.KitchenTable;
import app.data.WallpaperTable;
import app.map.edit.MapScene;
import app.sprite.Animator;
import app.sprite.Box;
import app.sprite2.Drawable;
import app.sprite2.NpcActor;
import app.util.GraphicsUtil;
import app.util.Point;
import game.GameState;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Placeable furniture; index selects the kind (-2 desk, -3 kitchen, -4 cash, -5 item, -6 wallpaper).
 */
public final class Decoration extends Drawable {
    /**
     * Main sprite sheet for the kind. Frame baseFrame*2 is the direction-0 view and baseFrame*2+1
     * the direction-1 view; wallpaper instead uses baseFrame + floorIndex*4.
     */
    private Animator sprite;
    /**
     * Always equal to decorType, since setType sets both. Type 3 draws frame 6 facing direction 0
     * and frame 7 facing direction 1.
     */
    private int baseFrame;
    /**
     * Boxes of the sprite frame for the current direction, replaced on each refreshLayout. The
     * layout code picks boxes by their position in this array, so the frame's box order decides
     * which box becomes a side, front, back, slot or edge anchor.
     */
    private Box[] frameParts;
    /**
     * Second animator loaded from the same sprite file as sprite and used as the placement shadow.
     * Its action is fitFrame or unfitFrame. Wallpaper never gets one.
     */
    private Animator shadowSprite;
    /**
     * Shadow action shown while the footprint fits. refreshLayout picks it from footprint or
     * section count and direction; in every listed case the direction-1 value is two above the
     * direction-0 value.
     */
    private int fitFrame;
    /**
     * Shadow action shown when some footprint tile is not walkable; every case in refreshLayout
     * sets it to fitFrame + 1. If no case matches, both keep their earlier values, which start at
     * 0.
     */
    private int unfitFrame;
    private String name;
    private int price;
    private int popularity;
    /**
     * Copied in load from the table's sortOrder or layer column. Desks need 2, 4 or 6 and kitchens
     * 1 to 3 to match a shadow case, and the value sets how many frame boxes become anchors.
     */
    private int sectionCount;
    /**
     * Copied in load from a per-kind table column. It is drawn as "+N" over the piece and paid out
     * to the world by updateGainText.
     */
    private int cashGain;
    /**
     * Kitchen-only pixel anchor taken from box 0 of the frame. drawParts draws frame 10 or 11
     * there, by direction, while hangingItems is non-empty.
     */
    private Vector sidePoints;
    /**
     * Desk-only pixel anchors taken from the boxes just before the trailing solid boxes. drawParts
     * draws the selection marker at each one.
     */
    private Vector edgeParts;
    /**
     * Pixel offset of the floating gain text, copied from box 0 of the frame when a payout
     * happens.
     */
    private int textX;
    private int textY;
    /**
     * Set to 1 by load. draw shows the shadow only while it is not 1 and shows gain text, markers
     * and children only when it is 1; updateGainText pays only when it is 1.
     */
    public int loaded;
    /**
     * Pixels still to rise for the gain text. It starts at box 0's height and drops by one per
     * draw.
     */
    private int textTimer;
    /**
     * Number of frame boxes whose colorIndex is 1, recomputed by computeBounds. Desk edge lookups
     * skip this many boxes at the end of frameParts.
     */
    public int solidCount;
    /**
     * One row per solid box holding left, top, right and bottom in frame pixels. Row 0 comes from
     * the last box, row 1 from the one before it.
     */
    public int[][] partBounds;
    /**
     * Row index into the kind's data table. load, refreshLayout and the gain rules all read it.
     */
    public int decorType;
    /**
     * Kitchen front anchors, one per section, taken from the odd boxes 1, 3 and 5.
     */
    public Vector frontPoints;
    /**
     * Kitchen back anchors, one per section, taken from the even boxes 2, 4 and 6.
     */
    public Vector backPoints;
    /**
     * Cash counter anchors, one per section, taken from boxes 0 up to sectionCount-1.
     */
    public Vector floorPoints;
    /**
     * Two map tiles just outside the footprint, in tile coordinates; only kitchens and desks fill
     * it.
     */
    public Vector pivotPoints;
    /**
     * Holds tile coordinates for cash counters but pixel anchors from frame boxes for desks, so a
     * reader must check the kind first.
     */
    public Vector slotPoints;
    /**
     * NpcActor children attached to a kitchen; addChild skips duplicates by name, and draw paints
     * them on top of the frame.
     */
    public Vector kitchenItems;
    /**
     * NpcActor children attached to a cash counter, with the same duplicate-name check as
     * kitchens.
     */
    public Vector cashItems;
    /**
     * NpcActor children attached to a desk. They accept duplicates and are the only children that
     * setChildHighlight touches.
     */
    public Vector deskItems;
    /**
     * Kitchen-only lists that refreshLayout, clearChildren and release empty. drawParts checks
     * hangingItems only for being non-empty.
     */
    public Vector mountedItems;
    public Vector hangingItems;
    /**
     * Top-left tile of the first walkable footprint-sized area found by findFreeSpot. It is
     * written only when a spot is found.
     */
    public int freeX;
    public int freeY;
    /**
     * Together with occupied, this picks which edge marker frames a desk draws; other kinds ignore
     * it.
     */
    private boolean selected = false;
    private boolean occupied = false;
    private boolean childHighlight = false;
    /**
     * Counts updateGainText calls since the last payout.
     */
    private int gainTimer = 0;
    /**
     * True from a payout until textTimer runs out in draw.
     */
    private boolean showingGain = false;
    /**
     * Map that supplies walkability, floorIndex, mapWidth and the world that receives payouts.
     */
    private MapScene floorMap;

    /**
     * Stores kind, type and map, faces direction 0 and makes the piece visible. No sprite or
     * vector exists until load(), so draw, setPosition and rotate need load to have run first.
     */
    public Decoration(int index, int type, MapScene map) {
        this.floorMap = map;
        this.index = index;
        setType(type);
        setDirection(0);
        setVisible(true);
    }

    /**
     * Draws each attached child at the piece's screen origin plus the caller's offset. draw calls
     * it last, so children appear over the frame and markers. Items and wallpaper have no child
     * list and draw nothing here.
     */
    private void drawChildren(Graphics g, int x, int y, int centerX, int centerY) {
        if (this.index == -2) {
            for (int i = 0; i < this.deskItems.size(); i++) {
                ((NpcActor) this.deskItems.elementAt(i)).draw(g, x + centerX, y + centerY);
            }
        } else if (this.index == -3) {
            for (int i = 0; i < this.kitchenItems.size(); i++) {
                ((NpcActor) this.kitchenItems.elementAt(i)).draw(g, x + centerX, y + centerY);
            }
        } else if (this.index == -4) {
            for (int i = 0; i < this.cashItems.size(); i++) {
                ((NpcActor) this.cashItems.elementAt(i)).draw(g, x + centerX, y + centerY);
            }
        }
    }

    /**
     * A selected desk gets a marker at each edge anchor: frame 36 for 2 or 4 sections or 38 for 6,
     * one higher (37 or 39) when occupied. Any other desk section count draws nothing. A kitchen
     * with hanging items gets frame 10 or 11 at its side anchor, by direction.
     */
    private void drawParts(Graphics g, int x, int y, int centerX, int centerY) {
        if (this.index == -2) {
            if (this.selected) {
                if (!this.occupied) {
                    for (int i = 0; i < this.edgeParts.size(); i++) {
                        Point pt = (Point) this.edgeParts.elementAt(i);
                        if (this.sectionCount == 2 || this.sectionCount == 4) {
                            this.sprite.frameAt(36).draw(g, x + centerX + pt.pointX, pt.pointY + (y + centerY));
                        } else if (this.sectionCount == 6) {
                            this.sprite.frameAt(38).draw(g, x + centerX + pt.pointX, pt.pointY + (y + centerY));
                        }
                    }
                } else {
                    for (int i = 0; i < this.edgeParts.size(); i++) {
                        Point pt = (Point) this.edgeParts.elementAt(i);
                        if (this.sectionCount == 2 || this.sectionCount == 4) {
                            this.sprite.frameAt(37).draw(g, x + centerX + pt.pointX, pt.pointY + (y + centerY));
                        } else if (this.sectionCount == 6) {
                            this.sprite.frameAt(39).draw(g, x + centerX + pt.pointX, pt.pointY + (y + centerY));
                        }
                    }
                }
            }
        } else if (this.index == -3 && this.hangingItems.size() != 0) {
            for (int i = 0; i < this.sidePoints.size(); i++) {
                Point pt = (Point) this.sidePoints.elementAt(i);
                if (this.direction == 0) {
                    this.sprite.frameAt(10).draw(g, x + centerX + pt.pointX, pt.pointY + (y + centerY));
                } else if (this.direction == 1) {
                    this.sprite.frameAt(11).draw(g, x + centerX + pt.pointX, pt.pointY + (y + centerY));
                }
            }
        }
    }

    /**
     * Rebuilds footprint, shadow actions, frame boxes and anchor lists for the current kind,
     * direction and tile. Each kind's own vectors are emptied first, so repeated calls from
     * setPosition and rotate replace anchors instead of adding to them.
     */
    private void refreshLayout() {
        // w and h are the table's footprint in tiles before rotation; wallpaper has none.
        byte w = 0;
        byte h = 0;
        int nextSlot = 1;
        int slotCount = 0;
        Point orig = null;
        Point dest1 = null;
        switch (this.index) {
            case -5:
                // Item rows keep their width in effect and their height in rarity.
                w = ItemTable.records[this.decorType].effect;
                h = ItemTable.records[this.decorType].rarity;
                break;
            case -4:
                w = CashTable.records[this.decorType].grade;
                h = CashTable.records[this.decorType].maxStock;
                this.floorPoints.removeAllElements();
                this.slotPoints.removeAllElements();
                this.cashItems.removeAllElements();
                break;
            case -3:
                w = KitchenTable.records[this.decorType].style;
                h = KitchenTable.records[this.decorType].height;
                this.frontPoints.removeAllElements();
                this.backPoints.removeAllElements();
                this.pivotPoints.removeAllElements();
                this.sidePoints.removeAllElements();
                this.kitchenItems.removeAllElements();
                this.mountedItems.removeAllElements();
                this.hangingItems.removeAllElements();
                break;
            case -2:
                w = DeskTable.records[this.decorType].style;
                h = DeskTable.records[this.decorType].height;
                this.slotPoints.removeAllElements();
                this.pivotPoints.removeAllElements();
                this.edgeParts.removeAllElements();
                this.deskItems.removeAllElements();
                break;
            case -6:
                w = 0;
                h = 0;
                break;
        }
        // Direction 0 keeps the table's width as scaleX. For example, an item of 2 by 1 uses
        // shadow actions 4 and 5 here, but becomes 1 by 2 with actions 6 and 7 facing direction 1.
        if (this.direction == 0) {
            this.scaleX = w;
            this.scaleY = h;
            switch (this.index) {
                case -5:
                    if (this.scaleX == 1 && this.scaleY == 1) {
                        this.fitFrame = 0;
                        this.unfitFrame = 1;
                    } else if (this.scaleX == 2 && this.scaleY == 1) {
                        this.fitFrame = 4;
                        this.unfitFrame = 5;
                    } else if (this.scaleX == 2 && this.scaleY == 2) {
                        this.fitFrame = 8;
                        this.unfitFrame = 9;
                    } else if (this.scaleX == 4 && this.scaleY == 3) {
                        this.fitFrame = 12;
                        this.unfitFrame = 13;
                    } else if (this.scaleX == 4 && this.scaleY == 4) {
                        this.fitFrame = 16;
                        this.unfitFrame = 17;
                    }
                    break;
                case -4:
                    if (this.scaleX == 3 && this.scaleY == 3) {
                        this.fitFrame = 0;
                        this.unfitFrame = 1;
                    } else if (this.scaleX == 4 && this.scaleY == 3) {
                        this.fitFrame = 4;
                        this.unfitFrame = 5;
                    } else if (this.scaleX == 6 && this.scaleY == 3) {
                        this.fitFrame = 8;
                        this.unfitFrame = 9;
                    }
                    break;
                // Kitchens and desks pick actions by section count rather than footprint; a
                // 4-section desk uses 4 and 5 here.
                case -3:
                    if (this.sectionCount == 1) {
                        this.fitFrame = 0;
                        this.unfitFrame = 1;
                    } else if (this.sectionCount == 2) {
                        this.fitFrame = 4;
                        this.unfitFrame = 5;
                    } else if (this.sectionCount == 3) {
                        this.fitFrame = 8;
                        this.unfitFrame = 9;
                    }
                    break;
                case -2:
                    if (this.sectionCount == 2) {
                        this.fitFrame = 0;
                        this.unfitFrame = 1;
                    } else if (this.sectionCount == 4) {
                        this.fitFrame = 4;
                        this.unfitFrame = 5;
                    } else if (this.sectionCount == 6) {
                        this.fitFrame = 8;
                        this.unfitFrame = 9;
                    }
                    break;
            }
            // The boxes must be read before computeBounds, which counts the solid boxes among
            // them, and before the anchor code, which indexes relative to those solid boxes.
            this.frameParts = this.sprite.frameAt(this.baseFrame * 2).getBoxes();
            computeBounds();
            switch (this.index) {
                case -4:
                    // Each cash section's anchor is its box's bottom-left corner, with the box
                    // size kept as the target.
                    for (int i = 0; i < this.sectionCount; i++) {
                        int pointX = this.frameParts[i].x;
                        int pointY = this.frameParts[i].y + this.frameParts[i].height;
                        Point pt = new Point(pointX, pointY);
                        pt.setTarget(this.frameParts[i].width, this.frameParts[i].height);
                        pt.extra = 2;
                        this.floorPoints.addElement(pt);
                    }
                    // Slot tiles lie on the row just below the footprint. A 6 by 3 counter at tile
                    // (10,5) gets nextSlot 2 and three slots, (12,8), (13,8) and (14,8); a 3 by 3
                    // keeps nextSlot 1 and gets only (11,8). Any other size gets no slots.
                    if (this.scaleX == 3 && this.scaleY == 3) {
                        slotCount = 1;
                    } else if (this.scaleX == 4 && this.scaleY == 3) {
                        slotCount = 2;
                    } else if (this.scaleX == 6 && this.scaleY == 3) {
                        nextSlot = 2;
                        slotCount = 3;
                    } else {
                        nextSlot = 0;
                        slotCount = 0;
                    }
                    for (int i = 0; i < slotCount; i++) {
                        Point pt = new Point(this.tileX + i + nextSlot, this.tileY + this.scaleY);
                        pt.extra = 3;
                        this.slotPoints.addElement(pt);
                    }
                    break;
                case -3: {
                    // Kitchen frames put the side box first, then a front and a back box per
                    // section. With 2 sections, fronts are boxes 1 and 3 and backs are 2 and 4, so
                    // the frame needs at least 2*sectionCount+1 boxes.
                    for (int i = 0; i < this.sectionCount; i++) {
                        int pointX = this.frameParts[(i * 2) + 1].x;
                        int pointY = this.frameParts[(i * 2) + 1].y + this.frameParts[(i * 2) + 1].height;
                        Point pt = new Point(pointX, pointY);
                        pt.setTarget(this.frameParts[(i * 2) + 1].width, this.frameParts[(i * 2) + 1].height);
                        pt.extra = 2;
                        this.frontPoints.addElement(pt);
                        int pointX2 = this.frameParts[(i * 2) + 1 + 1].x;
                        int pointY2 = this.frameParts[(i * 2) + 1 + 1].y;
                        dest1 = new Point(pointX2, pointY2 + this.frameParts[(i * 2) + 1 + 1].height);
                        dest1.setTarget(this.frameParts[(i * 2) + 1 + 1].width, this.frameParts[(i * 2) + 1 + 1].height);
                        dest1.extra = 3;
                        this.backPoints.addElement(dest1);
                    }
                    // Runs exactly once and adds the single side anchor from box 0.
                    for (int i = 0; i <= 0; i++) {
                        int pointX = this.frameParts[0].x;
                        int pointY = this.frameParts[0].y + this.frameParts[0].height;
                        Point sidePt = new Point(pointX, pointY);
                        sidePt.setTarget(this.frameParts[0].width, this.frameParts[0].height);
                        this.sidePoints.addElement(sidePt);
                    }
                    // Two pivot tiles centred under the footprint's bottom edge. Integer halving
                    // gives tileX+1 and tileX+2 for width 4, but tileX and tileX+1 for width 3.
                    Point pt0 = new Point(this.tileX + (this.scaleX / 2) - 1, this.tileY + this.scaleY);
                    pt0.extra = 3;
                    this.pivotPoints.addElement(pt0);
                    Point pt1 = new Point(this.tileX + (this.scaleX / 2), this.tileY + this.scaleY);
                    pt1.extra = 3;
                    this.pivotPoints.addElement(pt1);
                    break;
                }
                case -2:
                    // A two-section desk uses boxes 0 and 1 as slots tagged 0 and 1, then one edge
                    // box.
                    if (this.sectionCount == 2) {
                        for (int i = 0; i < this.sectionCount; i++) {
                            int pointX = this.frameParts[i].x;
                            int pointY = this.frameParts[i].y + this.frameParts[i].height;
                            Point pt = new Point(pointX, pointY);
                            pt.setTarget(this.frameParts[i].width, this.frameParts[i].height);
                            if (i == 0) {
                                pt.extra = 0;
                            } else if (i == 1) {
                                pt.extra = 1;
                            }
                            this.slotPoints.addElement(pt);
                        }
                        for (int i = 0; i <= 0; i++) {
                            // The edge box is the last one before the solidCount trailing solid
                            // boxes; with 6 boxes and 2 solid it is box 3.
                            int pointX = this.frameParts[this.frameParts.length - 1 - this.solidCount].x;
                            int pointY = this.frameParts[this.frameParts.length - 1 - this.solidCount].y + this.frameParts[this.frameParts.length - 1 - this.solidCount].height;
                            Point edgePt = new Point(pointX, pointY);
                            edgePt.setTarget(this.frameParts[this.frameParts.length - 1 - this.solidCount].width, this.frameParts[this.frameParts.length - 1 - this.solidCount].height);
                            this.edgeParts.addElement(edgePt);
                        }
                        // These pivots sit at columns tileX+1 and tileX+2 on the row below the
                        // footprint, whatever the width.
                        Point pt0 = new Point(this.tileX + 1, this.tileY + this.scaleY);
                        pt0.extra = 3;
                        this.pivotPoints.addElement(pt0);
                        Point pt1 = new Point(this.tileX + 2, this.tileY + this.scaleY);
                        pt1.extra = 3;
                        this.pivotPoints.addElement(pt1);
                    } else if (this.sectionCount == 4 || this.sectionCount == 6) {
                        for (int i = 0; i < this.sectionCount; i++) {
                            int pointX = this.frameParts[i].x;
                            int pointY = this.frameParts[i].y + this.frameParts[i].height;
                            orig = new Point(pointX, pointY);
                            orig.setTarget(this.frameParts[i].width, this.frameParts[i].height);
                            if (this.sectionCount == 4) {
                                if (i == 0) {
                                    orig.extra = 0;
                                } else if (i == 1) {
                                    orig.extra = 2;
                                } else if (i == 2) {
                                    orig.extra = 1;
                                } else if (i == 3) {
                                    orig.extra = 3;
                                }
                            } else if (this.sectionCount == 6) {
                                if (i == 0) {
                                    orig.extra = 0;
                                } else if (i == 1 || i == 2) {
                                    orig.extra = 2;
                                } else if (i == 4) {
                                    orig.extra = 1;
                                } else if (i == 3 || i == 5) {
                                    orig.extra = 3;
                                }
                            }
                            this.slotPoints.addElement(orig);
                        }
                        // Here nextSlot is the number of edge boxes and slotCount the gap from the
                        // array's end. With 10 boxes and 2 solid, 4 sections take box 7 and 6
                        // sections take boxes 7 and 6.
                        if (this.sectionCount == 4) {
                            nextSlot = 1;
                            slotCount = 1;
                        } else if (this.sectionCount == 6) {
                            nextSlot = 2;
                            slotCount = 1;
                        } else {
                            nextSlot = 0;
                            slotCount = 0;
                        }
                        for (int i = 0; i < nextSlot; i++) {
                            int pointX = this.frameParts[((this.frameParts.length - i) - slotCount) - this.solidCount].x;
                            int pointY = this.frameParts[((this.frameParts.length - i) - slotCount) - this.solidCount].y + this.frameParts[((this.frameParts.length - i) - slotCount) - this.solidCount].height;
                            orig = new Point(pointX, pointY);
                            orig.setTarget(this.frameParts[((this.frameParts.length - i) - slotCount) - this.solidCount].width, this.frameParts[((this.frameParts.length - i) - slotCount) - this.solidCount].height);
                            this.edgeParts.addElement(orig);
                        }
                        // For 4 sections one pivot is above the top-right tile and one just right
                        // of the top row. For 6 sections one is below the bottom-right tile and
                        // one above column tileX+2.
                        if (this.sectionCount == 4) {
                            Point pt0 = new Point((this.tileX + this.scaleX) - 1, this.tileY - 1);
                            pt0.extra = 2;
                            this.pivotPoints.addElement(pt0);
                            Point pt1 = new Point(this.tileX + this.scaleX, this.tileY);
                            pt1.extra = 0;
                            this.pivotPoints.addElement(pt1);
                        } else if (this.sectionCount == 6) {
                            Point pt0 = new Point((this.tileX + this.scaleX) - 1, this.tileY + this.scaleY);
                            pt0.extra = 3;
                            this.pivotPoints.addElement(pt0);
                            Point pt1 = new Point(this.tileX + 2, this.tileY - 1);
                            pt1.extra = 2;
                            this.pivotPoints.addElement(pt1);
                        }
                    }
                    break;
            }
        } else if (this.direction == 1) {
            // The rotated footprint turns the table's width into the height in tiles.
            this.scaleX = h;
            this.scaleY = w;
            switch (this.index) {
                case -5:
                    if (this.scaleX == 1 && this.scaleY == 1) {
                        this.fitFrame = 2;
                        this.unfitFrame = 3;
                    } else if (this.scaleX == 1 && this.scaleY == 2) {
                        this.fitFrame = 6;
                        this.unfitFrame = 7;
                    } else if (this.scaleX == 2 && this.scaleY == 2) {
                        this.fitFrame = 10;
                        this.unfitFrame = 11;
                    } else if (this.scaleX == 3 && this.scaleY == 4) {
                        this.fitFrame = 14;
                        this.unfitFrame = 15;
                    } else if (this.scaleX == 4 && this.scaleY == 4) {
                        this.fitFrame = 18;
                        this.unfitFrame = 19;
                    }
                    break;
                case -4:
                    if (this.scaleX == 3 && this.scaleY == 3) {
                        this.fitFrame = 2;
                        this.unfitFrame = 3;
                    } else if (this.scaleX == 3 && this.scaleY == 4) {
                        this.fitFrame = 6;
                        this.unfitFrame = 7;
                    } else if (this.scaleX == 3 && this.scaleY == 6) {
                        this.fitFrame = 10;
                        this.unfitFrame = 11;
                    }
                    break;
                case -3:
                    if (this.sectionCount == 1) {
                        this.fitFrame = 2;
                        this.unfitFrame = 3;
                    } else if (this.sectionCount == 2) {
                        this.fitFrame = 6;
                        this.unfitFrame = 7;
                    } else if (this.sectionCount == 3) {
                        this.fitFrame = 10;
                        this.unfitFrame = 11;
                    }
                    break;
                case -2:
                    if (this.sectionCount == 2) {
                        this.fitFrame = 2;
                        this.unfitFrame = 3;
                    } else if (this.sectionCount == 4) {
                        this.fitFrame = 6;
                        this.unfitFrame = 7;
                    } else if (this.sectionCount == 6) {
                        this.fitFrame = 10;
                        this.unfitFrame = 11;
                    }
                    break;
            }
            // The direction-1 view is the odd frame right after the direction-0 one.
            this.frameParts = this.sprite.frameAt((this.baseFrame * 2) + 1).getBoxes();
            computeBounds();
            switch (this.index) {
                case -4:
                    for (int i = 0; i < this.sectionCount; i++) {
                        int pointX = this.frameParts[i].x;
                        int pointY = this.frameParts[i].y + this.frameParts[i].height;
                        Point pt = new Point(pointX, pointY);
                        pt.setTarget(this.frameParts[i].width, this.frameParts[i].height);
                        // Rotated cash and kitchen anchors carry tags two below their direction-0
                        // ones: 0 here instead of 2, and 1 for slot tiles instead of 3.
                        pt.extra = 0;
                        this.floorPoints.addElement(pt);
                    }
                    if (this.scaleX == 3 && this.scaleY == 3) {
                        nextSlot = 1;
                        slotCount = 1;
                    } else if (this.scaleX == 3 && this.scaleY == 4) {
                        nextSlot = 1;
                        slotCount = 2;
                    } else if (this.scaleX == 3 && this.scaleY == 6) {
                        nextSlot = 1;
                        slotCount = 3;
                    } else {
                        nextSlot = 0;
                        slotCount = 0;
                    }
                    // Rotated slot tiles lie in the column left of the footprint, starting one row
                    // down. A 3 by 4 counter at (10,5) gets (9,6) and (9,7).
                    for (int i = 0; i < slotCount; i++) {
                        Point pt = new Point(this.tileX - 1, this.tileY + i + nextSlot);
                        pt.extra = 1;
                        this.slotPoints.addElement(pt);
                    }
                    break;
                case -3: {
                    for (int i = 0; i < this.sectionCount; i++) {
                        int pointX = this.frameParts[(i * 2) + 1].x;
                        int pointY = this.frameParts[(i * 2) + 1].y + this.frameParts[(i * 2) + 1].height;
                        Point pt = new Point(pointX, pointY);
                        pt.setTarget(this.frameParts[(i * 2) + 1].width, this.frameParts[(i * 2) + 1].height);
                        pt.extra = 0;
                        this.frontPoints.addElement(pt);
                        int pointX2 = this.frameParts[(i * 2) + 1 + 1].x;
                        int pointY2 = this.frameParts[(i * 2) + 1 + 1].y + this.frameParts[(i * 2) + 1 + 1].height;
                        dest1 = new Point(pointX2, pointY2);
                        dest1.setTarget(this.frameParts[(i * 2) + 1 + 1].width, this.frameParts[(i * 2) + 1 + 1].height);
                        dest1.extra = 1;
                        this.backPoints.addElement(dest1);
                    }
                    for (int i = 0; i <= 0; i++) {
                        int pointX = this.frameParts[0].x;
                        int pointY = this.frameParts[0].y + this.frameParts[0].height;
                        Point sidePt = new Point(pointX, pointY);
                        sidePt.setTarget(this.frameParts[0].width, this.frameParts[0].height);
                        this.sidePoints.addElement(sidePt);
                    }
                    // Rotated pivots sit in the column left of the footprint, centred on its
                    // height; height 4 gives rows tileY+1 and tileY+2.
                    Point pt0 = new Point(this.tileX - 1, (this.tileY + (this.scaleY / 2)) - 1);
                    pt0.extra = 1;
                    this.pivotPoints.addElement(pt0);
                    Point pt1 = new Point(this.tileX - 1, this.tileY + (this.scaleY / 2));
                    pt1.extra = 1;
                    this.pivotPoints.addElement(pt1);
                    break;
                }
                case -2:
                    if (this.sectionCount == 2) {
                        for (int i = 0; i < this.sectionCount; i++) {
                            int pointX = this.frameParts[i].x;
                            int pointY = this.frameParts[i].y + this.frameParts[i].height;
                            Point pt = new Point(pointX, pointY);
                            pt.setTarget(this.frameParts[i].width, this.frameParts[i].height);
                            if (i == 0) {
                                pt.extra = 2;
                            } else if (i == 1) {
                                pt.extra = 3;
                            }
                            this.slotPoints.addElement(pt);
                        }
                        for (int i = 0; i <= 0; i++) {
                            int pointX = this.frameParts[this.frameParts.length - 1 - this.solidCount].x;
                            int pointY = this.frameParts[this.frameParts.length - 1 - this.solidCount].y + this.frameParts[this.frameParts.length - 1 - this.solidCount].height;
                            Point edgePt = new Point(pointX, pointY);
                            edgePt.setTarget(this.frameParts[this.frameParts.length - 1 - this.solidCount].width, this.frameParts[this.frameParts.length - 1 - this.solidCount].height);
                            this.edgeParts.addElement(edgePt);
                        }
                        // The two-section rotated pivots sit left of the footprint's second and
                        // third rows.
                        Point pt0 = new Point(this.tileX - 1, this.tileY + 1);
                        pt0.extra = 1;
                        this.pivotPoints.addElement(pt0);
                        Point pt1 = new Point(this.tileX - 1, this.tileY + 2);
                        pt1.extra = 1;
                        this.pivotPoints.addElement(pt1);
                    } else if (this.sectionCount == 4 || this.sectionCount == 6) {
                        for (int i = 0; i < this.sectionCount; i++) {
                            int pointX = this.frameParts[i].x;
                            int pointY = this.frameParts[i].y + this.frameParts[i].height;
                            Point pt = new Point(pointX, pointY);
                            pt.setTarget(this.frameParts[i].width, this.frameParts[i].height);
                            if (this.sectionCount == 4) {
                                if (i == 0) {
                                    pt.extra = 0;
                                } else if (i == 1) {
                                    pt.extra = 2;
                                } else if (i == 2) {
                                    pt.extra = 1;
                                } else if (i == 3) {
                                    pt.extra = 3;
                                }
                            } else if (this.sectionCount == 6) {
                                if (i == 0) {
                                    pt.extra = 2;
                                } else if (i == 1 || i == 2) {
                                    pt.extra = 0;
                                } else if (i == 4) {
                                    pt.extra = 3;
                                } else if (i == 3 || i == 5) {
                                    pt.extra = 1;
                                }
                            }
                            this.slotPoints.addElement(pt);
                        }
                        if (this.sectionCount == 4) {
                            nextSlot = 1;
                            slotCount = 1;
                        } else if (this.sectionCount == 6) {
                            nextSlot = 1;
                            slotCount = 2;
                        } else {
                            nextSlot = 0;
                            slotCount = 0;
                        }
                        // The variable roles swap here: slotCount counts edge boxes and nextSlot
                        // is the gap. This picks the same boxes as direction 0, for example boxes
                        // 7 and 6 for 6 sections with 10 boxes and 2 solid.
                        for (int i = 0; i < slotCount; i++) {
                            int pointX = this.frameParts[((this.frameParts.length - i) - nextSlot) - this.solidCount].x;
                            int pointY = this.frameParts[((this.frameParts.length - i) - nextSlot) - this.solidCount].y + this.frameParts[((this.frameParts.length - i) - nextSlot) - this.solidCount].height;
                            Point edgePt = new Point(pointX, pointY);
                            edgePt.setTarget(this.frameParts[((this.frameParts.length - i) - nextSlot) - this.solidCount].width, this.frameParts[((this.frameParts.length - i) - nextSlot) - this.solidCount].height);
                            this.edgeParts.addElement(edgePt);
                        }
                        // Four-section pivots are the same as in direction 0; six-section ones sit
                        // left of the second row and right of the second-to-last row.
                        if (this.sectionCount == 4) {
                            Point pt0 = new Point((this.tileX + this.scaleX) - 1, this.tileY - 1);
                            pt0.extra = 2;
                            this.pivotPoints.addElement(pt0);
                            Point pt1 = new Point(this.tileX + this.scaleX, this.tileY);
                            pt1.extra = 0;
                            this.pivotPoints.addElement(pt1);
                        } else if (this.sectionCount == 6) {
                            Point pt0 = new Point(this.tileX - 1, this.tileY + 1);
                            pt0.extra = 1;
                            this.pivotPoints.addElement(pt0);
                            Point pt1 = new Point(this.tileX + this.scaleX, (this.tileY + this.scaleY) - 2);
                            pt1.extra = 0;
                            this.pivotPoints.addElement(pt1);
                        }
                    }
                    break;
            }
        }
        // Wallpaper has no shadow sprite, so only the other kinds reset the shadow to its fitting
        // action after a rebuild.
        if (this.index != -6) {
            this.shadowSprite.setActionIndex(this.fitFrame);
            this.shadowSprite.setLoops(-1);
        }
    }

    // Bounds of the last solidCount parts of the current frame
    private void computeBounds() {
        this.solidCount = 0;
        // Solid boxes are counted anywhere in the array but their bounds are read from the end.
        // The frame data must therefore keep its solid boxes last.
        for (int i = 0; i < this.frameParts.length; i++) {
            if (this.frameParts[i].colorIndex == 1) {
                this.solidCount++;
            }
        }
        // With no solid parts it is an empty array and the loop below does nothing.
        this.partBounds = new int[this.solidCount][4];
        for (int i = 0; i < this.partBounds.length; i++) {
            // For example, a box at (4,10) sized 8 by 6 yields the row 4, 10, 12, 16.
            this.partBounds[i][0] = this.frameParts[(this.frameParts.length - 1) - i].x;
            this.partBounds[i][1] = this.frameParts[(this.frameParts.length - 1) - i].y;
            this.partBounds[i][2] = this.partBounds[i][0] + this.frameParts[(this.frameParts.length - 1) - i].width;
            this.partBounds[i][3] = this.partBounds[i][1] + this.frameParts[(this.frameParts.length - 1) - i].height;
        }
    }

    /**
     * Returns the child's position in the kind's list, or -1 from Vector.indexOf when the child is
     * absent. For items and wallpaper it returns 0 without searching.
     */
    public final int indexOfChild(NpcActor item) {
        int result = 0;
        if (this.index == -2) {
            result = this.deskItems.indexOf(item);
        } else if (this.index == -3) {
            result = this.kitchenItems.indexOf(item);
        } else if (this.index == -4) {
            result = this.cashItems.indexOf(item);
        }
        return result;
    }

    /**
     * Detaches children without releasing them and clears the desk's selection state. The null
     * checks cover the lists that load never creates for this kind.
     */
    public final void clearChildren() {
        if (this.kitchenItems != null) {
            this.kitchenItems.removeAllElements();
        }
        if (this.cashItems != null) {
            this.cashItems.removeAllElements();
        }
        if (this.deskItems != null) {
            this.deskItems.removeAllElements();
        }
        if (this.mountedItems != null) {
            this.mountedItems.removeAllElements();
        }
        if (this.hangingItems != null) {
            this.hangingItems.removeAllElements();
        }
        this.selected = false;
        this.occupied = false;
    }

    /**
     * Only records the row and frame base; name, price and layout stay as they are until load or
     * refreshLayout runs.
     */
    public final void setType(int type) {
        this.decorType = type;
        this.baseFrame = type;
    }

    /**
     * Converts tiles to pixels: x is tileX*tileSize/2 with the multiplication first, and y is
     * tileY*tileHeight. With a tileSize of 32 and tileHeight of 16, tile (3,2) maps to (48,32).
     * The layout is then rebuilt, which needs the sprite from load.
     */
    @Override
    public final void setPosition(int x, int y) {
        this.tileX = x;
        this.tileY = y;
        this.pixelX = this.tileX * MapScene.tileSize / 2;
        this.pixelY = MapScene.tileHeight * this.tileY;
        this.x = this.tileX * MapScene.tileSize / 2;
        this.y = MapScene.tileHeight * this.tileY;
        refreshLayout();
    }

    /**
     * Draws at the piece's screen position plus the caller's offset. Wallpaper picks its frame by
     * floor: baseFrame 1 on floorIndex 2 gives frame 9. Other kinds draw the shadow only while
     * loaded is not 1, then the view for the direction, and once loaded the gain text, markers and
     * children.
     */
    @Override
    public final void draw(Graphics g, int x, int y) {
        if (isVisible()) {
            int centerX = getScreenX();
            int centerY = getScreenY();
            switch (this.index) {
                case -6:
                    this.sprite.frameAt(this.baseFrame + (this.floorMap.floorIndex * 4)).draw(g, x + centerX, y + centerY);
                    break;
                case -5:
                case -4:
                case -3:
                case -2:
                    if (this.loaded != 1) {
                        this.shadowSprite.draw(g, x + centerX, y + centerY);
                        this.shadowSprite.restart();
                    }
                    if (this.direction == 0) {
                        this.sprite.frameAt(this.baseFrame * 2).draw(g, x + centerX, y + centerY);
                    } else if (this.direction == 1) {
                        this.sprite.frameAt((this.baseFrame * 2) + 1).draw(g, x + centerX, y + centerY);
                    }
                    if (this.loaded == 1) {
                        String text;
                        if (this.showingGain) {
                            text = "+" + this.cashGain;
                            Image digitImage;
                            // Types 8 and 9 use blue digits, matching updateGainText's morale
                            // payout; every other type uses gold digits.
                            if (this.decorType != 8 && this.decorType != 9) {
                                digitImage = GameState.goldDigitImage;
                                int drawX = this.textX + x + centerX;
                                int drawY = y + centerY + this.textY;
                                GraphicsUtil.drawDigitString(g, digitImage, 14, text, drawX, this.textTimer + drawY, true, GameState.viewWidthConst, GameState.viewHeightConst);
                            } else {
                                digitImage = GameState.blueDigitsImage;
                                int drawX = this.textX + x + centerX;
                                int drawY = y + centerY + this.textY;
                                GraphicsUtil.drawDigitString(g, digitImage, 13, text, drawX, this.textTimer + drawY, true, GameState.viewWidthConst, GameState.viewHeightConst);
                            }
                            // Adding textTimer to the y position lifts the text one pixel per
                            // draw; at 0 it stops being shown.
                            this.textTimer--;
                            if (this.textTimer <= 0) {
                                this.showingGain = false;
                            }
                        }
                        drawParts(g, x, y, centerX, centerY);
                        drawChildren(g, x, y, centerX, centerY);
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Only a desk draws differently when selected.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Only desk children get the overlay. It needs a loaded desk, since load creates deskItems
     * only for desks.
     */
    public final void setChildHighlight(boolean highlight, int color) {
        this.childHighlight = highlight;
        for (int i = 0; i < this.deskItems.size(); i++) {
            ((NpcActor) this.deskItems.elementAt(i)).setOverlay(highlight, color);
        }
    }

    /**
     * Releases both animators and every kitchen, cash and desk child, then empties and nulls every
     * list; mounted and hanging items are only emptied. After this the piece needs load again
     * before any layout or drawing.
     */
    public final void release() {
        int i;
        if (this.sprite != null) {
            this.sprite.release();
        }
        this.sprite = null;
        this.frameParts = null;
        if (this.shadowSprite != null) {
            this.shadowSprite.release();
        }
        this.shadowSprite = null;
        if (this.frontPoints != null) {
            this.frontPoints.removeAllElements();
        }
        this.frontPoints = null;
        if (this.backPoints != null) {
            this.backPoints.removeAllElements();
        }
        this.backPoints = null;
        if (this.sidePoints != null) {
            this.sidePoints.removeAllElements();
        }
        this.sidePoints = null;
        if (this.floorPoints != null) {
            this.floorPoints.removeAllElements();
        }
        this.floorPoints = null;
        if (this.pivotPoints != null) {
            this.pivotPoints.removeAllElements();
        }
        this.pivotPoints = null;
        if (this.slotPoints != null) {
            this.slotPoints.removeAllElements();
        }
        this.slotPoints = null;
        if (this.edgeParts != null) {
            this.edgeParts.removeAllElements();
        }
        this.edgeParts = null;
        if (this.kitchenItems != null) {
            for (i = 0; i < this.kitchenItems.size(); i++) {
                ((NpcActor) this.kitchenItems.elementAt(i)).release();
            }
            this.kitchenItems.removeAllElements();
        }
        this.kitchenItems = null;
        if (this.cashItems != null) {
            for (i = 0; i < this.cashItems.size(); i++) {
                ((NpcActor) this.cashItems.elementAt(i)).release();
            }
            this.cashItems.removeAllElements();
        }
        this.cashItems = null;
        if (this.deskItems != null) {
            for (i = 0; i < this.deskItems.size(); i++) {
                ((NpcActor) this.deskItems.elementAt(i)).release();
            }
            this.deskItems.removeAllElements();
        }
        this.deskItems = null;
        if (this.mountedItems != null) {
            this.mountedItems.removeAllElements();
        }
        this.mountedItems = null;
        if (this.hangingItems != null) {
            this.hangingItems.removeAllElements();
        }
        this.hangingItems = null;
    }

    /**
     * Kitchens and cash counters skip a child whose name equals one already attached. Desks accept
     * every child, duplicates included, and items and wallpaper ignore the call.
     */
    public final void addChild(NpcActor computer) {
        boolean exists = false;
        if (this.index == -3) {
            for (int i = 0; i < this.kitchenItems.size(); i++) {
                if (((NpcActor) this.kitchenItems.elementAt(i)).name.equals(computer.name)) {
                    exists = true;
                    break;
                }
            }
        } else if (this.index == -4) {
            for (int i = 0; i < this.cashItems.size(); i++) {
                if (((NpcActor) this.cashItems.elementAt(i)).name.equals(computer.name)) {
                    exists = true;
                    break;
                }
            }
        }
        if (!exists) {
            if (this.index == -2) {
                this.deskItems.addElement(computer);
            } else if (this.index == -3) {
                this.kitchenItems.addElement(computer);
            } else if (this.index == -4) {
                this.cashItems.addElement(computer);
            }
        }
    }

    /**
     * Switches a selected desk's markers to frames 37 or 39.
     */
    public final void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    /**
     * Sets loaded to 1, creates the kind's animators and only the vectors that kind uses, copies
     * table values and then builds the layout. It must run before any layout or drawing.
     */
    public final void load() {
        this.loaded = 1;
        switch (this.index) {
            case -5:
                this.sprite = new Animator("/rpg/sprite/DecorationItem");
                this.shadowSprite = new Animator("/rpg/sprite/DecorationItem");
                break;
            case -4:
                this.sprite = new Animator("/rpg/sprite/DecorationCash");
                this.shadowSprite = new Animator("/rpg/sprite/DecorationCash");
                this.floorPoints = new Vector();
                this.slotPoints = new Vector();
                this.cashItems = new Vector();
                break;
            case -3:
                this.sprite = new Animator("/rpg/sprite/DecorationKitchen");
                this.shadowSprite = new Animator("/rpg/sprite/DecorationKitchen");
                this.frontPoints = new Vector();
                this.backPoints = new Vector();
                this.pivotPoints = new Vector();
                this.sidePoints = new Vector();
                this.kitchenItems = new Vector();
                this.mountedItems = new Vector();
                this.hangingItems = new Vector();
                break;
            case -2:
                this.sprite = new Animator("/rpg/sprite/DecorationDesk");
                this.shadowSprite = new Animator("/rpg/sprite/DecorationDesk");
                this.slotPoints = new Vector();
                this.pivotPoints = new Vector();
                this.edgeParts = new Vector();
                this.deskItems = new Vector();
                break;
            case -6:
                this.sprite = new Animator("/rpg/sprite/DecorationWallpaper");
                break;
        }
        // Each table stores these values under different column names; a cash counter's section
        // count comes from sortOrder and its gain from stock.
        switch (this.index) {
            case -6:
                this.name = WallpaperTable.records[this.decorType].name;
                this.price = WallpaperTable.records[this.decorType].price;
                this.popularity = WallpaperTable.records[this.decorType].popularity;
                this.sectionCount = WallpaperTable.records[this.decorType].sortOrder;
                this.cashGain = WallpaperTable.records[this.decorType].style;
                break;
            case -5:
                this.name = ItemTable.records[this.decorType].name;
                this.price = ItemTable.records[this.decorType].price;
                this.popularity = ItemTable.records[this.decorType].popularity;
                this.sectionCount = ItemTable.records[this.decorType].sortOrder;
                this.cashGain = ItemTable.records[this.decorType].durability;
                break;
            case -4:
                this.name = CashTable.records[this.decorType].name;
                this.price = CashTable.records[this.decorType].price;
                this.popularity = CashTable.records[this.decorType].popularity;
                this.sectionCount = CashTable.records[this.decorType].sortOrder;
                this.cashGain = CashTable.records[this.decorType].stock;
                break;
            case -3:
                this.name = KitchenTable.records[this.decorType].name;
                this.price = KitchenTable.records[this.decorType].price;
                this.popularity = KitchenTable.records[this.decorType].popularity;
                this.sectionCount = KitchenTable.records[this.decorType].layer;
                this.cashGain = KitchenTable.records[this.decorType].width;
                break;
            case -2:
                this.name = DeskTable.records[this.decorType].name;
                this.price = DeskTable.records[this.decorType].price;
                this.popularity = DeskTable.records[this.decorType].popularity;
                this.sectionCount = DeskTable.records[this.decorType].layer;
                this.cashGain = DeskTable.records[this.decorType].width;
                break;
        }
        // Wallpaper then gets a fixed tile four in from the map's right edge, which rebuilds the
        // layout again. Other kinds get a drawing offset of 16 by 8 and keep their current tile
        // until setPosition.
        refreshLayout();
        if (this.index == -6) {
            setPosition(this.floorMap.mapWidth - 4, 4);
        } else {
            this.dx = 16;
            this.dy = 8;
        }
    }

    /**
     * Toggles direction between 0 and 1 and rebuilds. Any other direction value is left alone, but
     * the layout is still rebuilt.
     */
    public final void rotate() {
        if (this.direction == 0) {
            setDirection(1);
        } else if (this.direction == 1) {
            setDirection(0);
        }
        refreshLayout();
    }

    /**
     * Tests every tile under the footprint. The break leaves only the inner row loop, but once a
     * tile fails, allWalkable stays false. The result picks the shadow action and enables or
     * disables the piece.
     */
    public final void updateShadow() {
        boolean allWalkable = true;
        for (int i = this.tileX; i < this.tileX + this.scaleX; i++) {
            for (int j = this.tileY; j < this.tileY + this.scaleY; j++) {
                if (!this.floorMap.isWalkable(i, j)) {
                    allWalkable = false;
                    break;
                }
            }
        }
        if (allWalkable) {
            this.shadowSprite.setActionIndex(this.fitFrame);
        } else {
            this.shadowSprite.setActionIndex(this.unfitFrame);
        }
        setEnabled(allWalkable);
    }

    /**
     * Scans candidate corners column by column, with sx outer and sy inner, and stops at the first
     * one whose whole footprint is walkable, storing it in freeX and freeY. A footprint with zero
     * width or height never sets found, so the method returns false.
     */
    public final boolean findFreeSpot() {
        this.floorMap.rebuildFullGrid();
        boolean found = false;
        for (int sx = 0; sx < this.floorMap.mapWidth; sx++) {
            for (int sy = 0; sy < this.floorMap.mapHeight; sy++) {
                for (int cx = sx; cx < this.scaleX + sx; cx++) {
                    for (int cy = sy; cy < this.scaleY + sy; cy++) {
                        if (!this.floorMap.isWalkable(cx, cy)) {
                            // The first blocked tile clears found and ends this candidate. The
                            // flag carries over to the next candidate but is set again by its
                            // first walkable tile.
                            found = false;
                            break;
                        }
                        found = true;
                    }
                    if (!found) {
                        break;
                    }
                }
                if (found) {
                    this.freeX = sx;
                    this.freeY = sy;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        return found;
    }

    public final Animator getSprite() {
        return this.sprite;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPrice() {
        return this.price;
    }

    public final int getPopularity() {
        return this.popularity;
    }

    public final int getSectionCount() {
        return this.sectionCount;
    }

    public final int getCashGain() {
        return this.cashGain;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Only item decorations with decorType 6 or more, after load, earn cash. gainTimer counts
     * calls, not time. Example: if getFramesPerSecond() returns 50, cash is paid every 500 calls.
     */
    public final void updateGainText() {
        // A payout happens when the counter reaches getFramesPerSecond()*10, which also resets it.
        // Types 8 and 9 pay morale and all others pay gold.
        if (this.index == -5 && this.decorType >= 6 && this.loaded == 1) {
            this.gainTimer++;
            if (this.gainTimer >= GameState.getFramesPerSecond() * 10) {
                this.gainTimer = 0;
                if (this.decorType == 8 || this.decorType == 9) {
                    this.floorMap.world.showMoraleChange(this.cashGain);
                } else {
                    this.floorMap.world.showGoldChange(this.cashGain);
                }
                this.showingGain = true;
                // The text position and how far it rises come from box 0. Before any layout is
                // built, the previous values are reused.
                if (this.frameParts != null) {
                    this.textX = this.frameParts[0].x;
                    this.textY = this.frameParts[0].y;
                    this.textTimer = this.frameParts[0].height;
                }
            }
        }
    }
}
