package app.sprite2;

/**
 * The tile the map view is focused on; saved with the map.
 */
public class StaticTile {
    public int tileX;
    public int tileY;
}
