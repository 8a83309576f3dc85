/*
 * Loads a tile map asset into a scene, sets that floor's money, goals and upgrade levels, and
 * keeps a walk grid and a sorted draw list for the decorations and assistants placed on it.
 * loadMap is the entry point: it unloads the previous map, reads the header-checked map data,
 * centres the camera, then creates one upgrade per menu record and one assistant per employee
 * record before scripts are queued. Placing or removing a decoration rebuilds the walk grid and
 * the draw list together, and render paints that list in order. write and read save and restore
 * progress flags, decorations, assistant flags and upgrade levels in the same field order. read
 * calls loadMap first and then overwrites the fresh state.
 */
package app.map.edit;

import app.sprite.Animator;
import game.GameState;
import app.data.EmployeeTable;
import app.data.MenuTable;
import app.data.RestaurantLevelTable;
import app.scene.Decoration;
import app.scene.Order;
import app.scene.Upgrade;
import app.ui.GameScreen;
import app.sprite2.NpcActor;
import app.sprite2.Drawable;
import game.SimpleGame;
import game.GameConfig;
import app.storage.Persistable;
import app.storage.RecordStoreWriter;
import app.util.Logger;
import app.util.Registry;
import app.util.Utils;
import app.script.ScriptUtils;
import app.script.ScInterpreter;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScene extends Registry implements Persistable
{
    /* ================= Constants ================= */

    private final String header;

    /* ================= Core Dimensions ================= */

    public static int tileSize;
    /**
     * Static, so every MapScene shares the tile size and tile height last read by readMap.
     */
    public static int tileHeight;

    /**
     * Set by readMap; layerCount sizes the first dimension of the layer array.
     */
    public int layerCount;
    public int mapWidth;          // tiles
    public int mapHeight;
    public int tileColumns;       // columns in tile sheet
    public int pixelWidth;
    public int pixelHeight;

    /* ================= Camera & Rendering State ================= */

    public int tileOffsetX;       // map sprite origin in world px
    public int tileOffsetY;

    public int centerX;
    public int centerY;

    public int scrollX;
    public int scrollY;

    /* ================= Layers & Walkability ================= */

    private int[][][] layers;     // [layer][y][x]
    /**
     * Indexed [row][column]; resetWalkGrid, markActorCells and rebuildFullGrid refill it, and
     * isWalkable reads it.
     */
    public int[][] walkGrid;      // 0 = free, -1 = blocked

    /* ================= Floor / Level ================= */

    public int floorIndex;
    /**
     * One image per floor, indexed by floorIndex; its length also sets where nextLevel stops
     * raising the floor.
     */
    private String[] floorImages = {
            "Floor00.png", "Floor01.png", "Floor02.png",
            "Floor03.png", "Floor04.png", "Floor05.png"
    };
    /**
     * Per-floor switch that picks the table-driven branches in applyLevelSettings,
     * updateCharacters, resetObjectStates, spawnInitialActors and loadScripts; loadMap sets every
     * entry to true in music mode.
     */
    public boolean[] floorOptions = {
            true, true, true, true, true, true
    };

    /* ================= Images & Sprites ================= */

    private Image background;
    /**
     * Created once in loadMap if null and released only by clear; render draws its first frame
     * under everything else.
     */
    private Animator routeSprite;
    /**
     * Released and recreated on each loadMap; render draws its frame at floorIndex as the floor.
     */
    private Animator tileSprite;

    /* ================= Scene Objects & Sprites ================= */

    public static int[] characterStates;  // upgrade level per menu entry
    /**
     * Upgrade objects, one per MenuTable record in table order; index i here matches
     * characterStates[i].
     */
    public Vector actors;             // upgrades
    /**
     * NpcActor objects, one per EmployeeTable record; write and read store one dirty flag each in
     * this order.
     */
    public Vector mapObjects;         // assistants
    /**
     * Kept in draw order by sortedInsert; addObject rejects a second assistant with the same name.
     */
    public Vector placedObjects;      // placed map items
    /**
     * Decoration objects; these cells are what markActorCells and rebuildFullGrid block, and write
     * saves them.
     */
    public Vector render;             // placed decorations
    /**
     * Rebuilt from render and placedObjects by rebuildDrawList; render draws it front to back in
     * this order.
     */
    public Vector drawables;          // queue for drawing
    /**
     * Emptied by loadMap before a new map's scripts are queued.
     */
    public Vector scriptEvents;

    /* ================= Reference Points / Boundaries ================= */

    public Decoration wallpaper;
    /**
     * Set when a decoration with index -3 is placed; dirty kind-0 assistants take it as sceneB,
     * and updateGoalReached reads its section count.
     */
    public Decoration kitchen;
    /**
     * Set when a decoration with index -4 is placed; dirty kind-3 assistants take it as sceneC.
     */
    public Decoration cashier;

    /**
     * Corner points of the map, filled by readMap: x is the tile column times tileSize halved, y
     * is the tile row times tileHeight.
     */
    public int[] boundX = new int[4];
    public int[] boundY = new int[4];

    /* ================= Non-persist State ================= */

    public String mapName;
    /**
     * True after clear and false again at the end of loadMap, even when the map read fails.
     */
    public boolean cleared;

    /* ================= Progress State ================= */

    public boolean paused;
    public boolean ready;
    private int backgroundColor;
    /**
     * Set to 45 in the constructor and never changed.
     */
    public final int totalManaged;
    private boolean allPlaced;
    private boolean goalReached;
    private boolean refreshPending;
    public int score;
    /**
     * updateAllPlaced, updateGoalReached, awardBonus, updateAllSatisfied and updateSpecialDone
     * each flip one of these flags and return true only on that call.
     */
    public final int maxScore;
    private boolean bonusAwarded;
    private boolean allSatisfied;
    private boolean specialDone;
    public GameScreen world;

    /* ================= Drawing Methods ================= */

    /**
     * Inserts the drawable into the vector in draw order and returns its index.
     */
    private static int sortedInsert(Vector vector, Drawable drawable)
    {
        // Scans from the front and stops at the first element the new drawable must precede, so
        // ties fall after earlier equals. A lower phase always goes first. Within a phase the
        // tests compare tile rows, columns and footprints; for example, an existing item at tileX
        // 2, width 2, tileY 3, height 2 (right 4, bottom 5) is passed over by a new item at tileX
        // 5, tileY 4 only if that test fails, and here 5 >= 4 and 4 < 5 put the new item before
        // it.
        int i = 0;

        for (i = 0; i < vector.size(); i++)
        {
            Drawable drawable1 = (Drawable)vector.elementAt(i);
            if (drawable1.phase > drawable.phase)
                break;
            if (drawable1.phase == drawable.phase)
            {
                // The existing item is on a later row, so the new one goes first only when its
                // right edge (tileX + scaleX) reaches past the existing item's column.
                if (drawable1.tileY > drawable.tileY)
                {
                    if (drawable.tileX + drawable.scaleX > drawable1.tileX)
                        break;
                }
                else
                if (drawable1.tileY == drawable.tileY)
                {
                    // Same row: the new item goes before an item further left, or at the same
                    // column with a greater pixelY.
                    if (drawable1.tileX < drawable.tileX || drawable1.tileX == drawable.tileX && drawable1.pixelY > drawable.pixelY)
                        break;
                }
                else
                {
                    // The existing item starts on an earlier row, so the new one goes first only
                    // when it lies wholly to the right and starts above the existing item's bottom
                    // row.
                    int bottom = drawable1.tileY + drawable1.scaleY;
                    int row = drawable.tileY;
                    int left = drawable1.tileX;
                    int right = left + drawable1.scaleX;
                    if (drawable.tileX >= right && row < bottom)
                        break;
                }
            }
        }

        // i equals the vector size when nothing stopped the scan, so the drawable is appended at
        // the end.
        vector.insertElementAt(drawable, i);

        return i;
    }

    /**
     * Returns the starting row for the assistant's kind, 0 if the kind has none.
     */
    public static int getObjectRow(NpcActor assistant)
    {
        // Kinds 1, 2 and 4 map to rows 5, 6 and 7; every other kind gives 0.
        int i = 0;

        if (assistant.kind == 1)
            i = 5;
        else
        if (assistant.kind == 2)
            i = 6;
        else
        if (assistant.kind == 4)
            i = 7;

        return i;
    }

    /**
     * Reads the map body in a fixed order: header string, layer count, width, height, tile size
     * and tile height, then every layer's cells. A header that differs from the expected string
     * returns with nothing else read, so the dimension fields keep their earlier values.
     */
    private void readMap(DataInputStream inputStream) throws IOException
    {
        String s = inputStream.readUTF();
        if (!header.equals(s))
            return;

        layerCount = inputStream.readInt();
        mapWidth = inputStream.readInt();
        mapHeight = inputStream.readInt();

        // The grid is sized and reset before the tile sizes are read because it only needs the
        // width and height.
        walkGrid = new int[mapHeight][mapWidth];

        resetWalkGrid();

        tileSize = inputStream.readInt();
        tileHeight = inputStream.readInt();

        // Cells are stored layer by layer, each row left to right, so the stream must hold
        // layerCount * mapHeight * mapWidth ints.
        layers = new int[layerCount][mapHeight][mapWidth];

        for (int i = 0; i < layerCount; i++)
            for (int row = 0; row < mapHeight; row++)
                for (int col = 0; col < mapWidth; col++)
                    layers[i][row][col] = inputStream.readInt();

        // background must already be loaded; loadMap loads the floor image just before calling
        // readMap.
        tileColumns = background.getWidth() / tileSize;
        pixelWidth = mapWidth * tileSize;
        pixelHeight = mapHeight * tileHeight;

        int[] cornerX = new int[4];
        int[] cornerY = new int[4];

        cornerX[0] = 0;
        cornerY[0] = 0;
        cornerX[1] = mapWidth - 1;
        cornerY[1] = 0;
        cornerX[2] = 0;
        cornerY[2] = mapHeight - 1;
        cornerX[3] = mapWidth - 1;
        cornerY[3] = mapHeight - 1;

        // Example: with mapWidth 20, mapHeight 10, tileSize 32 and tileHeight 16, corner 3 is
        // boundX 19 * 32 / 2 = 304 and boundY 9 * 16 = 144.
        boundX[0] = ((cornerX[0] * tileSize) / 2);
        boundY[0] = (cornerY[0] * tileHeight);
        boundX[1] = ((cornerX[1] * tileSize) / 2);
        boundY[1] = (cornerY[1] * tileHeight);
        boundX[2] = ((cornerX[2] * tileSize) / 2);
        boundY[2] = (cornerY[2] * tileHeight);
        boundX[3] = ((cornerX[3] * tileSize) / 2);
        boundY[3] = (cornerY[3] * tileHeight);
    }

    /* =========================================================
     * Level / Scene Settings
     * ========================================================= */

    private void applyLevelSettings()
    {
        // Picks the first matching branch: music mode gives fixed large amounts and 600 of each
        // drop, an enabled floor reads gold and goals from its RestaurantLevelTable record with 10
        // of each drop, and debug mode changes only goals and daily totals. If none matches, only
        // the clock stays as it was and the drag and offset reset below still runs.
        world.closeAutoMode();

        if (GameState.musicOn)
        {
            world.setClock(10, 0);

            allPlaced = false;
            goalReached = false;

            GameState.gold = 5000000;
            GameState.dayIncome = 0;
            GameState.daySpending = 0;

            GameState.popularity = 0;
            GameState.goldGoal = 6000000;
            GameState.popularityGoal = 6000;

            for (int i = 0; i < GameState.dropCounts.length; i++)
            {
                GameState.dropCounts[i] = 600;
            }
        }
        else
        if (floorOptions[floorIndex])
        {
            world.setClock(10, 0);

            GameState.gold = RestaurantLevelTable.records[floorIndex].startingGold;
            GameState.dayIncome = 0;
            GameState.daySpending = 0;

            GameState.popularity = 0;
            GameState.goldGoal = RestaurantLevelTable.records[floorIndex].goldGoal;
            GameState.popularityGoal = RestaurantLevelTable.records[floorIndex].popularityGoal;

            for (int i = 0; i < GameState.dropCounts.length; i++)
            {
                GameState.dropCounts[i] = 10;
            }

            if (floorIndex == 0)
            {
                // These two one-shot flags are reset only when starting from the first floor, so
                // later floors keep what earlier floors reached.
                allSatisfied = false;
                specialDone = false;
            }
        }
        else
        if (GameState.debugDraw)
        {
            // Debug mode leaves gold and dropCounts as they were.
            world.setClock(10, 0);

            GameState.dayIncome = 0;
            GameState.daySpending = 0;

            GameState.popularity = 0;
            GameState.goldGoal = 100000009;
            GameState.popularityGoal = 10009;
        }

        // loadMap calls this after scrollX and scrollY are set to the map centre, so the view
        // starts centred with no drag left over.
        world.dragDeltaX = 0;
        world.dragDeltaY = 0;
        world.mapOffsetX = scrollX + world.dragDeltaX;
        world.mapOffsetY = scrollY + world.dragDeltaY;
    }

    /* =========================================================
     * Upgrade Levels
     * ========================================================= */

    private void updateCharacters()
    {
        // characterStates must have at least actors.size() entries; createCharacters sizes it once
        // from the first upgrade list. Music mode raises every upgrade to level 5 and records it;
        // debug mode and later enabled floors restore the stored levels; the first enabled floor
        // sets upgrades 0 to 3 to level 1 and the rest to 0 and records those values. When no
        // branch matches, levels are left untouched.
        for (int i = 0; i < actors.size(); i++)
        {
            Upgrade upgrade = (Upgrade) actors.elementAt(i);

            if (GameState.musicOn)
            {
                upgrade.setLevel(5);
                characterStates[i] = upgrade.getLevel();
            }
            else
            if (GameState.debugDraw)
            {
                upgrade.setLevel(characterStates[i]);
            }
            else
            if (floorOptions[floorIndex])
            {
                if (floorIndex == 0)
                {
                    if (upgrade.getIndex() < 0 || upgrade.getIndex() > 3)
                        upgrade.setLevel(0);
                    else
                        upgrade.setLevel(1);

                    characterStates[i] = upgrade.getLevel();
                }
                else
                {
                    upgrade.setLevel(characterStates[i]);
                }
            }
        }
    }

    /* =========================================================
     * Map Objects
     * ========================================================= */

    private void resetObjectStates()
    {
        // Clears every assistant's dirty flag on an enabled floor, so no assistant starts linked
        // to a kitchen or cashier.
        if (floorOptions[floorIndex])
        {
            for (int i = 0; i < mapObjects.size(); i++)
            {
                NpcActor assistant = (NpcActor) mapObjects.elementAt(i);
                assistant.dirty = false;
            }
        }
    }

    /* =========================================================
     * Initial Decorations
     * ========================================================= */

    private void spawnInitialActors()
    {
        // Places up to smsCount decorations, capped per floor at 1, 3, 6 and 8 for floors 0 to 3
        // and uncapped for floors 4 and 5. Nothing is placed on a disabled floor unless debug mode
        // is on, and a floorIndex outside 0 to 5 leaves the count at 0.
        if (GameState.smsCount != 0)
        {
            if (!floorOptions[floorIndex] && !GameState.debugDraw)
                return;

            int i = 0;
            int k = 0;
            int l = 1;
            int bottom = mapHeight;

            switch (floorIndex)
            {
                case 0:
                    k = GameState.smsCount <= 1 ? GameState.smsCount : 1;
                    break;

                case 1:
                    k = GameState.smsCount <= 3 ? GameState.smsCount : 3;
                    break;

                case 2:
                    k = GameState.smsCount <= 6 ? GameState.smsCount : 6;
                    break;

                case 3:
                    k = GameState.smsCount <= 8 ? GameState.smsCount : 8;
                    break;

                case 4:
                case 5:
                    k = GameState.smsCount;
                    break;
            }

            // lay the decorations out in rows from the bottom edge
            for (int n = 0; n < k; n++)
            {
                Decoration decoration = new Decoration(-5, 10, this);
                decoration.load();

                // Each slot is the footprint plus one tile of gap. Example: scaleX 2 and scaleY 2
                // give 3 by 3 slots; with mapWidth 20 the limit is 16 - 3 = 13, so x runs 1, 4, 7,
                // 10, 13 on row y = mapHeight - 3. After the fifth item, 3 * 5 + 1 = 16 exceeds
                // 13, so the next item starts a new row at y = mapHeight - 6.
                int width = decoration.scaleX + 1;
                int height = decoration.scaleY + 1;
                int x = width * i + 1;
                int y = bottom - height * l;
                i++;

                if (width * i + 1 > (mapWidth - 4) - width)
                {
                    l++;
                    i = 0;
                }

                decoration.setPosition(x, y);
                // placeActor rebuilds the walk grid and the draw list after every single
                // decoration.
                placeActor(decoration);
            }
        }
    }

    /* =========================================================
     * Script Loading
     * ========================================================= */

    private void loadScripts()
    {
        // Music mode queues scripts S01 to S07 except S04, with 1 for the first and 11 for the
        // rest. Floors 0, 1 and 5 queue their own start script only when enabled; S23 is always
        // queued on floor 1, and S61 on floor 5 only outside debug mode.
        if (GameState.musicOn)
        {
            for (int i = 0; i < 7; i++)
            {
                if (i == 3)
                    continue;

                if (i == 0)
                    ScriptUtils.addTimedEffect(this, (new StringBuilder("/rpg/script/S0")).append(i + 1).toString(), 1);
                else
                    ScriptUtils.addTimedEffect(this, (new StringBuilder("/rpg/script/S0")).append(i + 1).toString(), 11);
            }
        }
        else
        if (floorIndex == 0)
        {
            if (floorOptions[floorIndex])
                ScriptUtils.addTimedEffect(this, "/rpg/script/S10", 1);
        }
        else
        if (floorIndex == 1)
        {
            if (floorOptions[floorIndex])
                ScriptUtils.addTimedEffect(this, "/rpg/script/S20", 1);

            ScriptUtils.addTimedEffect(this, "/rpg/script/S23", 11);
        }
        else
        if (floorIndex == 5)
        {
            if (floorOptions[floorIndex])
                ScriptUtils.addTimedEffect(this, "/rpg/script/S60", 1);

            if (!GameState.debugDraw)
                ScriptUtils.addTimedEffect(this, "/rpg/script/S61", 11);
        }

        // loadMap forces floorIndex to 5 in music and debug mode, so music mode reaches case 5 and
        // falls through to set the goal ready, while floor 5 outside music mode sets it not ready.
        switch (floorIndex)
        {
            case 0:
                world.setGoalReady(true);
                break;

            case 1:
                world.setGoalReady(false);
                break;

            case 5:
                if (!GameState.musicOn)
                {
                    world.setGoalReady(false);
                    break;
                }
                // otherwise falls through

            case 2:
            case 3:
            case 4:
                world.setGoalReady(true);
                break;
        }
    }

    /* =========================================================
     * Walkability & Collision
     * ========================================================= */

    private void resetWalkGrid()
    {
        // Frees every cell, then blocks the last four columns and the first four rows; isWalkable
        // rejects the same band by its bounds.
        for (int j = 0; j < mapWidth; j++)
        {
            for (int i = 0; i < mapHeight; i++)
            {
                walkGrid[i][j] = 0;

                if (j >= mapWidth - 4 || i < 4)
                    walkGrid[i][j] = -1;
            }
        }
    }

    /* =========================================================
     * Upgrades & Assistants
     * ========================================================= */

    private void createCharacters()
    {
        // Appends without clearing, so actors must have been emptied first; loadMap does this
        // through unload and clear.
        for (int i = 0; i < MenuTable.records.length; i++)
        {
            Upgrade upgrade = new Upgrade();
            upgrade.load(i);
            actors.addElement(upgrade);
        }

        // characterStates is static and allocated only when null, so upgrade levels outlive a map
        // reload until read replaces the array.
        if (characterStates == null)
            characterStates = new int[actors.size()];
    }

    /**
     * Each assistant is built from its EmployeeTable kind and the screen's path finder; list order
     * follows the table.
     */
    private void createMapObjects()
    {
        for (int i = 0; i < EmployeeTable.records.length; i++)
        {
            NpcActor assistant = new NpcActor(EmployeeTable.records[i].kind, world.pathFinder, this);
            mapObjects.addElement(assistant);
        }
    }

    /**
     * Pairs with getObjectRow to give a kind's starting cell. Example: with mapWidth 20, kinds 1
     * and 4 get column 15 and kind 2 gets column 14; other kinds get 0.
     */
    public final int getObjectColumn(NpcActor assistant)
    {
        int i = 0;

        if (assistant.kind == 1)
            i = mapWidth - 5;
        else
        if (assistant.kind == 2)
            i = mapWidth - 6;
        else
        if (assistant.kind == 4)
            i = mapWidth - 5;

        return i;
    }

    /**
     * All state starts empty or false; floorOptions enables every floor and floorIndex starts at
     * 0.
     */
    public MapScene(GameScreen gameScreen)
    {
        // readMap compares the first string of each map file against this header.
        header = "DIAMONDMAPEDIT_1.1";
        boundX = new int[4];
        boundY = new int[4];
        actors = new Vector();
        mapObjects = new Vector();
        placedObjects = new Vector();
        render = new Vector();
        drawables = new Vector();
        scriptEvents = new Vector(10, 10);
        backgroundColor = 0;
        totalManaged = 45;
        allPlaced = false;
        goalReached = false;
        refreshPending = false;
        score = 0;
        maxScore = 100;
        bonusAwarded = false;
        allSatisfied = false;
        specialDone = false;
        floorIndex = 0;
        floorOptions = (new boolean[] {
            true, true, true, true, true, true
        });
        world = gameScreen;
    }

    /**
     * Releases the background and layer rows, unlinks the reference decorations, releases placed
     * assistants and decorations, and disposes the orders in all three static GameScreen task
     * lists before emptying them. The layer array itself stays until unload sets it to null.
     * tileSprite is not released here; loadMap does that when it loads the next map.
     */
    @Override
    public final void clear()
    {
        if (GameConfig.debugLog)
            System.out.println("PMap.clear()");

        if (layers != null)
        {
            background = null;

            for (int i = 0; i < layers.length; i++)
            {
                for (int j = 0; j < layers[i].length; j++)
                    layers[i][j] = null;
            }
        }

        wallpaper = null;
        kitchen = null;
        cashier = null;
        GameScreen.pendingItem = null;

        // actors and mapObjects are emptied without release calls; createCharacters and
        // createMapObjects rebuild them on the next load.
        actors.removeAllElements();
        mapObjects.removeAllElements();

        for (int k = 0; k < placedObjects.size(); k++)
        {
            NpcActor assistant = (NpcActor) placedObjects.elementAt(k);
            assistant.release();
        }

        placedObjects.removeAllElements();

        for (int l = 0; l < render.size(); l++)
        {
            Decoration decoration = (Decoration) render.elementAt(l);
            decoration.release();
        }

        render.removeAllElements();
        drawables.removeAllElements();

        for (int n = 0; n < GameScreen.activeTasks.size(); n++)
        {
            Order order = (Order) GameScreen.activeTasks.elementAt(n);
            order.dispose();
        }

        GameScreen.activeTasks.removeAllElements();

        for (int n = 0; n < GameScreen.pendingTasks.size(); n++)
        {
            Order order = (Order) GameScreen.pendingTasks.elementAt(n);
            order.dispose();
        }

        GameScreen.pendingTasks.removeAllElements();

        for (int n = 0; n < GameScreen.finishedTasks.size(); n++)
        {
            Order order = (Order) GameScreen.finishedTasks.elementAt(n);
            order.dispose();
        }

        GameScreen.finishedTasks.removeAllElements();
        world.pendingPopups.removeAllElements();
        world.pendingMessages.removeAllElements();

        if (routeSprite != null)
        {
            routeSprite.release();
            routeSprite = null;
        }

        // Registry.clear runs after this class's own objects are released.
        super.clear();

        cleared = true;
    }

    /**
     * Kitchen (-3) and cashier (-4) decorations become the targets of dirty kind-0 and kind-3
     * assistants. The decoration is inserted in draw order, then the walk grid and draw list are
     * rebuilt.
     */
    public final void placeActor(Decoration decoration)
    {
        // The decoration gets loaded = 1 before it is inserted, and markActorCells blocks only
        // decorations in that state.
        if (decoration.index == -3)
        {
            kitchen = decoration;

            for (int i = 0; i < mapObjects.size(); i++)
            {
                NpcActor assistant = (NpcActor) mapObjects.elementAt(i);

                if (assistant.dirty && assistant.kind == 0)
                {
                    assistant.sceneB = kitchen;
                }
            }
        }
        else
        if (decoration.index == -4)
        {
            cashier = decoration;

            for (int j = 0; j < mapObjects.size(); j++)
            {
                NpcActor assistant1 = (NpcActor) mapObjects.elementAt(j);

                if (assistant1.dirty && assistant1.kind == 3)
                {
                    assistant1.sceneC = cashier;
                }
            }
        }

        decoration.loaded = 1;

        // Inserting in draw order keeps render sorted the same way as drawables.
        sortedInsert(render, decoration);
        markActorCells();
        rebuildDrawList();
    }

    /* =========================================================
     * Save / Load
     * ========================================================= */

    @Override
    public final void write(RecordStoreWriter recordwriter)
    {
        // The field order here must match read exactly, including the two tile ints that read
        // discards. wallpaper and characterStates must be non-null when this runs.
        recordwriter.writeString(world.map.mapName);
        recordwriter.writeInt(GameState.staticTile.tileX);
        recordwriter.writeInt(GameState.staticTile.tileY);

        recordwriter.writeBoolean(allPlaced);
        recordwriter.writeBoolean(goalReached);
        recordwriter.writeBoolean(refreshPending);
        recordwriter.writeBoolean(bonusAwarded);
        recordwriter.writeBoolean(allSatisfied);
        recordwriter.writeBoolean(specialDone);

        recordwriter.writeBoolean(world.playing);
        recordwriter.writeBoolean(world.paused);
        recordwriter.writeBoolean(world.introMode);
        recordwriter.writeBoolean(world.inputEnabled);
        recordwriter.writeBoolean(world.hudVisible);
        recordwriter.writeBoolean(world.soundOn);
        recordwriter.writeBoolean(world.musicOn);
        recordwriter.writeBoolean(world.tipsOn);

        recordwriter.writeBoolean(world.foodShopLocked);
        recordwriter.writeBoolean(world.shopLocked);
        recordwriter.writeBoolean(world.hireLocked);
        recordwriter.writeBoolean(world.cookingLocked);

        recordwriter.writeInt(render.size());

        // Each decoration is saved as index, type, direction, column and row; read passes the
        // first two to the constructor.
        for (int i = 0; i < render.size(); i++)
        {
            Decoration decoration = (Decoration) render.elementAt(i);
            recordwriter.writeInt(decoration.index);
            recordwriter.writeInt(decoration.decorType);
            recordwriter.writeInt(decoration.direction);
            recordwriter.writeInt(decoration.tileX);
            recordwriter.writeInt(decoration.tileY);
        }

        recordwriter.writeInt(wallpaper.decorType);

        // One flag per assistant in list order; read reads back as many flags as mapObjects holds
        // then, so the EmployeeTable must keep its length between save and load.
        for (int j = 0; j < mapObjects.size(); j++)
        {
            NpcActor assistant = (NpcActor) mapObjects.elementAt(j);
            recordwriter.writeBoolean(assistant.dirty);
        }

        recordwriter.writeInt(characterStates.length);

        for (int k = 0; k < characterStates.length; k++)
        {
            recordwriter.writeInt(characterStates[k]);
        }

        recordwriter.writeBoolean(GameState.isSecondTimerRunning());
        recordwriter.writeInt(GameState.getSecondTimerTicks());
        recordwriter.writeBoolean(GameState.isSecondTimerDone());
    }

    @Override
    public final void read(DataInputStream datainputstream) throws IOException
    {
        // The saved map name is read first and loadMap rebuilds that map; the two tile ints that
        // follow are read only to skip them.
        String s = datainputstream.readUTF();
        datainputstream.readInt();
        datainputstream.readInt();

        loadMap(s);
        // The saved items replace those the load placed: the intro's furniture, the bowls.
        render.removeAllElements();

        allPlaced = datainputstream.readBoolean();
        goalReached = datainputstream.readBoolean();
        refreshPending = datainputstream.readBoolean();
        bonusAwarded = datainputstream.readBoolean();
        allSatisfied = datainputstream.readBoolean();
        specialDone = datainputstream.readBoolean();

        world.playing = datainputstream.readBoolean();
        world.paused = datainputstream.readBoolean();
        world.introMode = datainputstream.readBoolean();
        world.inputEnabled = datainputstream.readBoolean();
        world.hudVisible = datainputstream.readBoolean();
        world.soundOn = datainputstream.readBoolean();
        world.musicOn = datainputstream.readBoolean();
        world.tipsOn = datainputstream.readBoolean();

        world.foodShopLocked = datainputstream.readBoolean();
        world.shopLocked = datainputstream.readBoolean();
        world.hireLocked = datainputstream.readBoolean();
        world.cookingLocked = datainputstream.readBoolean();

        int i = datainputstream.readInt();

        for (int j = 0; j < i; j++)
        {
            // Rotation is set before load() and the tile after it. Decorations are added in saved
            // order without sorting.
            Decoration decoration = new Decoration(datainputstream.readInt(), datainputstream.readInt(), this);
            decoration.setDirection(datainputstream.readInt());
            decoration.load();
            decoration.setPosition(datainputstream.readInt(), datainputstream.readInt());
            decoration.loaded = 1;
            render.addElement(decoration);

            if (decoration.index == -3)
            {
                kitchen = decoration;
            }
            else
            if (decoration.index == -4)
            {
                cashier = decoration;
            }
        }

        // Blocks the restored decorations' cells; read does not call rebuildDrawList, so drawables
        // still holds the entries built during loadMap.
        markActorCells();

        // wallpaper was created by loadMap, so only its type is restored.
        wallpaper.setType(datainputstream.readInt());

        for (int k = 0; k < mapObjects.size(); k++)
        {
            NpcActor assistant = (NpcActor) mapObjects.elementAt(k);
            assistant.dirty = datainputstream.readBoolean();

            // A dirty assistant is relinked to the restored kitchen or cashier, which are null if
            // no such decoration was saved.
            if (assistant.dirty)
            {
                if (assistant.kind == 0)
                    assistant.sceneB = kitchen;
                else
                if (assistant.kind == 3)
                    assistant.sceneC = cashier;
            }
        }

        world.placeStaff();

        // The array takes the saved length, and the loop below indexes it by actors, so the saved
        // count must be at least the number of upgrades.
        characterStates = new int[datainputstream.readInt()];

        for (int l = 0; l < characterStates.length; l++)
            characterStates[l] = datainputstream.readInt();

        for (int n = 0; n < actors.size(); n++)
        {
            Upgrade upgrade = (Upgrade) actors.elementAt(n);
            upgrade.setLevel(characterStates[n]);
        }

        // Java evaluates arguments left to right, so the three values are read in the order write
        // stored them.
        GameState.setSecondTimer(datainputstream.readBoolean(), datainputstream.readInt(), datainputstream.readBoolean());
    }

    /**
     * Adds ".dat" when it is missing, so "GameMap03" opens /rpg/map/GameMap03.dat. The old map is
     * unloaded before any of the new one is read, the floor image is loaded before readMap because
     * readMap divides its width, and loadTarget steps from 20 to 100 with a frame wait after each
     * step.
     */
    public final void loadMap(String s)
    {
        System.out.println("executeAutoScript = true");

        SimpleGame.initLoading();
        world.game.repaintNow();

        if (!s.endsWith(".dat"))
            s = (new StringBuilder(String.valueOf(s))).append(".dat").toString();

        mapName = s;
        DataInputStream datainputstream = Utils.openAsset((new StringBuilder("/rpg/map/")).append(s).toString());

        ScInterpreter.clearCache();
        world.game.waitFrames();
        unload();
        scriptEvents.removeAllElements();
        world.game.waitFrames();
        // Closes the asset stream when the block ends; an IOException is only logged, and cleared
        // is still set to false afterwards.
        try (datainputstream)
        {
            // Music and debug mode always use floor 5, the last floor image.
            if (GameState.musicOn || GameState.debugDraw)
            {
                floorIndex = 5;
            }

            if (GameState.musicOn)
            {
                for (int i = 0; i < floorOptions.length; i++)
                {
                    floorOptions[i] = true;
                }
            }

            background = Utils.loadImage((new StringBuilder("/rpg/map/")).append(floorImages[floorIndex]).toString());
            readMap(datainputstream);

            if (tileSprite != null)
            {
                tileSprite.release();
                tileSprite = null;
            }

            tileSprite = new Animator("/rpg/sprite/GameMap");
            // Example: mapWidth 20, tileSize 32 and tileHeight 16 give j = 16 * 32 / 2 = 256 and k
            // = 64, so the floor sprite sits at x 320 and y -(192) / 2 = -96.
            int j = ((mapWidth - 4) * tileSize) / 2;
            int k = tileHeight * 4;
            tileOffsetX = j + k;
            tileOffsetY = (-(j - k)) / 2;
            SimpleGame.loadTarget = 20;
            world.game.waitFrames();
            // Subtraction binds tighter than the shift, so this halves the gap; a view 240 wide
            // over a 640-pixel map gives -200.
            centerX = GameState.viewWidthConst - pixelWidth >> 1;

            // When the view is taller than the map, baseY plus half the spare height sets the
            // centre. Example: 20 columns and tileHeight 16 give 320 - 19 * 16 / 2 = 168;
            // otherwise the centre is half the map's pixel height.
            if (GameState.viewHeightConst > pixelHeight)
            {
                int l = GameState.viewHeightConst - pixelHeight >> 1;
                int columns = mapWidth;
                int baseY = 0;

                if (columns > 0)
                    baseY = tileHeight * columns - (columns - 1) * tileHeight / 2;
                else
                    baseY = tileHeight - (1 - columns) * tileHeight / 2;

                centerY = baseY + l;
            }
            else
            {
                centerY = pixelHeight >> 1;
            }

            SimpleGame.loadTarget = 40;
            world.game.waitFrames();

            scrollX = centerX;
            scrollY = centerY;

            SimpleGame.loadTarget = 50;
            world.game.waitFrames();

            // These steps depend on each other in this order: applyLevelSettings reads the scroll
            // values just set, updateCharacters needs the upgrades createCharacters built, and
            // resetObjectStates needs the assistants createMapObjects built.
            applyLevelSettings();
            createCharacters();
            createMapObjects();
            updateCharacters();
            resetObjectStates();
            wallpaper = new Decoration(-6, 0, this);
            wallpaper.load();
            SimpleGame.loadTarget = 80;
            world.game.waitFrames();
            loadScripts();

            if (routeSprite == null)
                routeSprite = new Animator("/rpg/sprite/Street");

            // An event's result box still open on the map left behind closes with it; while it
            // shows, the new map takes no drag or placing tap.
            world.cgShowing = false;

            // Music mode starts paused with every shop and hiring lock set; otherwise play starts
            // at once, the initial decorations are placed, and all locks are cleared.
            if (GameState.musicOn)
            {
                world.playing = false;
                world.paused = true;
                world.introMode = false;
                world.initDefaultMap();
                world.musicOn = true;
                world.tipsOn = true;
                world.foodShopLocked = true;
                world.shopLocked = true;
                world.hireLocked = true;
                world.cookingLocked = true;
            }
            else
            {
                world.playing = true;
                world.paused = false;
                world.introMode = false;
                spawnInitialActors();

                if (floorIndex == 0)
                {
                    world.musicOn = true;
                    world.tipsOn = true;
                }
                else
                {
                    world.musicOn = false;
                    world.tipsOn = false;
                }

                world.foodShopLocked = false;
                world.shopLocked = false;
                world.hireLocked = false;
                world.cookingLocked = false;

                // Score and the bonus flag reset only on floor 0, so progress toward the bonus
                // carries across later floors.
                if (floorIndex == 0)
                {
                    score = 0;
                    bonusAwarded = false;
                }
            }

            SimpleGame.loadTarget = 100;
            world.game.waitFrames();
        }
        catch (IOException ioexception)
        {
            Logger.logException(ioexception);
        }

        cleared = false;
    }

    public final void render(Graphics g)
    {
        // Clears the full view; the map itself is drawn at the screen's current offset, which
        // includes any drag.
        g.setColor(backgroundColor);
        g.fillRect(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);

        g.translate(0, 0);

        int i = world.mapOffsetX;
        int j = world.mapOffsetY;

        // Draw order: route sprite, wallpaper, floor frame for floorIndex, then the sorted drawables,
        // each later one on top.
        routeSprite.frameAt(0).draw(g, tileOffsetX + i, tileOffsetY + j);
        wallpaper.draw(g, i, j);
        tileSprite.frameAt(floorIndex).draw(g, tileOffsetX + i, tileOffsetY + j);

        for (int k = 0; k < drawables.size(); k++)
            ((Drawable)drawables.elementAt(k)).draw(g, i, j);

        g.translate(0, 0);
    }

    /**
     * Linear scan of render that stops at the first decoration with the given index.
     */
    public final boolean containsActorType(int i)
    {
        boolean flag = false;

        for (int j = 0; j < render.size(); j++)
        {
            Decoration decoration = (Decoration) render.elementAt(j);

            if (decoration.index != i)
                continue;

            flag = true;
            break;
        }

        return flag;
    }

    /**
     * i is the column and j the row. Example: with mapWidth 20 only columns 0 to 15 and rows from
     * 4 up can pass, and then only if the cell is 0. walkGrid must exist and have at least one
     * row.
     */
    public final boolean isWalkable(int i, int j)
    {
        return i >= 0 && j >= 4 && i < walkGrid[0].length - 4 && j < walkGrid.length && walkGrid[j][i] == 0;
    }

    /**
     * Clears all objects, then drops the layer array and walk grid; both are nulled only when
     * layers was set.
     */
    public final void unload()
    {
        clear();

        if (layers != null)
        {
            for (int i = 0; i < layers.length; i++)
                layers[i] = null;

            layers = null;
            walkGrid = null;
        }
    }

    /**
     * Unlike placeActor, the decoration goes to the end of render and drawables with no sorting,
     * so it draws on top until rebuildDrawList runs again.
     */
    public final void appendActor(Decoration decoration)
    {
        if (decoration.index == -3)
        {
            kitchen = decoration;

            for (int i = 0; i < mapObjects.size(); i++)
            {
                NpcActor assistant = (NpcActor) mapObjects.elementAt(i);

                if (assistant.dirty && assistant.kind == 0)
                {
                    assistant.sceneB = kitchen;
                }
            }
        }
        else
        if (decoration.index == -4)
        {
            cashier = decoration;

            for (int j = 0; j < mapObjects.size(); j++)
            {
                NpcActor assistant1 = (NpcActor) mapObjects.elementAt(j);

                if (assistant1.dirty && assistant1.kind == 3)
                {
                    assistant1.sceneC = cashier;
                }
            }
        }

        decoration.loaded = 1;

        render.add(decoration);
        markActorCells();
        drawables.add(decoration);
    }

    public final void removeActor(Decoration decoration)
    {
        // Only the scene's own references are cleared; assistants that took this decoration as
        // sceneB or sceneC are not changed here.
        if (decoration.index == -3)
            kitchen = null;
        else
        if (decoration.index == -4)
            cashier = null;

        render.removeElement(decoration);
        markActorCells();
        rebuildDrawList();
    }

    /**
     * An assistant whose name matches one already placed is ignored; names are compared with
     * equals, so the placed assistants' names must be non-null.
     */
    public final void addObject(NpcActor assistant)
    {
        boolean flag = false;

        for (int i = 0; i < placedObjects.size(); i++)
        {
            NpcActor assistant1 = (NpcActor) placedObjects.elementAt(i);

            if (!assistant1.name.equals(assistant.name))
                continue;

            flag = true;
            break;
        }

        if (!flag)
        {
            sortedInsert(placedObjects, assistant);
            rebuildDrawList();
        }
    }

    /* =========================================================
     * Scoring / Rules / Conditions
     * ========================================================= */

    public final boolean isAllPlaced()
    {
        return allPlaced;
    }

    public final void removeObject(NpcActor assistant)
    {
        // Removes only the first equal entry; the draw list is rebuilt even when nothing matched.
        for (int i = 0; i < placedObjects.size(); i++)
        {
            if (!((NpcActor) placedObjects.elementAt(i)).equals(assistant))
                continue;

            placedObjects.removeElementAt(i);
            break;
        }

        rebuildDrawList();
    }

    public final boolean updateAllPlaced()
    {
        boolean flag = true;

        // Fires once, only when render holds exactly 46 decorations; later calls return false.
        if (allPlaced || render.size() != 46)
        {
            flag = false;
        }
        else
        {
            allPlaced = true;
        }

        return flag;
    }

    /**
     * Returns true once, when the dirty kind-0 assistants equal the start point's section count.
     * kitchen must be non-null until then.
     */
    public final boolean updateGoalReached()
    {
        // Counts assistants that are kind 0 and dirty. Example: 3 such assistants and a kitchen
        // with 3 sections set the flag and return true once.
        boolean flag = false;
        int i = 0;

        if (!goalReached)
        {
            for (int j = 0; j < mapObjects.size(); j++)
            {
                NpcActor assistant = (NpcActor) mapObjects.elementAt(j);

                if (assistant.kind != 0 || !assistant.dirty)
                    continue;

                i++;
            }

            if (i == kitchen.getSectionCount())
            {
                goalReached = true;
                flag = true;
            }
        }

        return flag;
    }

    public final void requestRefresh()
    {
        refreshPending = true;
    }

    /**
     * Returns true once per requestRefresh; the else branch returns the flag, which is false
     * there.
     */
    public final boolean consumeRefresh()
    {
        boolean flag = false;

        if (refreshPending)
        {
            refreshPending = false;
            flag = true;
        }
        else
        {
            flag = refreshPending;
        }

        return flag;
    }

    public final boolean isBonusAwarded()
    {
        return bonusAwarded;
    }

    /**
     * True only on the first call that finds score at or above maxScore (100).
     */
    public final boolean awardBonus()
    {
        boolean flag = false;

        if (!bonusAwarded && score >= maxScore)
        {
            bonusAwarded = true;
            flag = true;
        }

        return flag;
    }

    public final boolean isAllSatisfied()
    {
        return allSatisfied;
    }

    /**
     * Counts upgrades with a level above 0 and stops at the fifth, setting the flag once; fewer
     * than five leaves it unset.
     */
    public final boolean updateAllSatisfied()
    {
        boolean flag = false;
        int i = 0;

        if (!allSatisfied)
        {
            for (int j = 0; j < actors.size(); j++)
            {
                Upgrade upgrade = (Upgrade) actors.elementAt(j);

                if (upgrade.getLevel() <= 0)
                    continue;

                i++;

                if (i != 5)
                    continue;

                allSatisfied = true;
                flag = true;
                break;
            }
        }

        return flag;
    }

    public final boolean isSpecialDone()
    {
        return specialDone;
    }

    /**
     * Any single upgrade at level 5 sets the flag; in music mode updateCharacters raises every
     * upgrade to 5.
     */
    public final boolean updateSpecialDone()
    {
        boolean flag = false;

        if (!specialDone)
        {
            for (int i = 0; i < actors.size(); i++)
            {
                Upgrade upgrade = (Upgrade) actors.elementAt(i);

                if (upgrade.getLevel() != 5)
                    continue;

                specialDone = true;
                flag = true;
                break;
            }
        }

        return flag;
    }

    /* =========================================================
     * Floor / Level Progression
     * ========================================================= */

    public final void nextLevel()
    {
        // With six floor images, reaching index 5 clamps there. In music mode it instead wraps to
        // 0 and leaves music mode. The floor's map is then loaded through ScriptUtils.loadMap.
        floorIndex++;

        // Example: outside music mode, floor 3 moves to 4 and loads GameMap04, and floor 4 reaches
        // 5 and stays there. In music mode floorIndex is already 5, so it becomes 6 and wraps to
        // 0.
        if (floorIndex >= floorImages.length - 1)
        {
            if (GameState.musicOn)
            {
                floorIndex = 0;
                GameState.musicOn = false;
            }
            else
            {
                floorIndex = floorImages.length - 1;
            }
        }

        SimpleGame game = world.game;
        String s = (new StringBuilder("GameMap0")).append(floorIndex).toString();
        int i = GameConfig.initX;
        int j = GameConfig.initY;

        // ScriptUtils.loadMap is given the floor name without ".dat"; loadMap in this class
        // appends the extension.
        ScriptUtils.loadMap(game, s);
    }

    /* =========================================================
     * Walkability (Grid-based collision)
     * ========================================================= */

    public final void rebuildFullGrid()
    {
        // Stricter than markActorCells: it also blocks column 0, column mapWidth - 5, row 4, the
        // last row and a 2 by 2 block at columns mapWidth - 6 to mapWidth - 5, rows 6 to 7. That
        // block covers the start cells of kind 2 (mapWidth - 6, 6) and kind 4 (mapWidth - 5, 7).
        int i = 0;
        int j = 0;

        for (i = 0; i < mapWidth; i++)
        {
            for (j = 0; j < mapHeight; j++)
            {
                walkGrid[j][i] = 0;

                if ((i >= mapWidth - 4 || j < 4) ||
                        (i == 0 || i == mapWidth - 5 || j == 4 || j == mapHeight - 1) ||
                        (i >= mapWidth - 6 && i <= mapWidth - 5 && j >= 6 && j <= 7))
                {
                    walkGrid[j][i] = -1;
                }
            }
        }

        // block each decoration's cells plus a one-cell border around it
        for (int k = 0; k < render.size(); k++)
        {
            Decoration decoration = (Decoration) render.elementAt(k);
            // Example: a decoration at tileX 5, tileY 6 with scaleX 2 and scaleY 1 blocks columns
            // 4 to 7 and rows 5 to 7.
            int col = decoration.tileX - 1;
            int colEnd = decoration.tileX + decoration.scaleX + 1;
            int rowStart = decoration.tileY - 1;
            int rowEnd = decoration.tileY + decoration.scaleY + 1;

            for (; col < colEnd; col++)
            {
                for (int row = rowStart; row < rowEnd; row++)
                {
                    // Only decorations with loaded equal to 1 block cells; 0 and 2 are skipped.
                    if (decoration.loaded == 0 || decoration.loaded == 2)
                        continue;

                    if (decoration.loaded == 1)
                        walkGrid[row][col] = -1;
                }
            }
        }

        for (int n = 0; n < placedObjects.size(); n++)
        {
            NpcActor assistant = (NpcActor) placedObjects.elementAt(n);

            // Placed kind-1 assistants block the single cell they stand on.
            if (assistant.kind == 1)
                walkGrid[assistant.tileY][assistant.tileX] = -1;
        }
    }

    /**
     * Starts from the base grid, so cells blocked by earlier passes are freed again, then blocks
     * each placed decoration's exact footprint with no border. Example: tileX 5, tileY 6, scaleX
     * 2, scaleY 1 blocks columns 5 and 6 on row 6.
     */
    public final void markActorCells()
    {
        int i = 0;
        int j = 0;

        resetWalkGrid();

        for (int k = 0; k < render.size(); k++)
        {
            Decoration decoration = (Decoration) render.elementAt(k);
            j = decoration.tileX;
            int colEnd = decoration.tileX + decoration.scaleX;
            int rowStart = decoration.tileY;
            int rowEnd = decoration.tileY + decoration.scaleY;

            for (; j < colEnd; j++)
            {
                for (i = rowStart; i < rowEnd; i++)
                {
                    if (decoration.loaded == 0 || decoration.loaded == 2)
                        continue;

                    if (decoration.loaded == 1)
                        walkGrid[i][j] = -1;
                }
            }
        }
    }

    /**
     * Every entry goes through sortedInsert, so the final order follows phase and tile position
     * rather than the order of render and placedObjects.
     */
    public final void rebuildDrawList()
    {
        drawables.removeAllElements();

        for (int i = 0; i < render.size(); i++)
        {
            Decoration decoration = (Decoration) render.elementAt(i);
            sortedInsert(drawables, decoration);
        }

        for (int j = 0; j < placedObjects.size(); j++)
        {
            NpcActor assistant = (NpcActor) placedObjects.elementAt(j);
            sortedInsert(drawables, assistant);
        }
    }
}
