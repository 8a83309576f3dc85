package app.sprite2;

import app.map.edit.MapScene;

import javax.microedition.lcdui.Graphics;

/**
 * Something placed on the map: a tile, its position in map pixels, a footprint in tiles and a
 * facing. MapScene keeps these in draw order and draws each one relative to the camera.
 */
public abstract class Drawable {
    /**
     * What the object is. Decorations use -2 to -6 for their kind.
     */
    public int index;
    /**
     * Draw layer. MapScene sorts by it before it sorts by tile.
     */
    public int phase;
    public int direction;
    public int tileX;
    public int tileY;
    /**
     * Footprint in tiles.
     */
    public int scaleX = 1;
    public int scaleY = 1;
    /**
     * Map pixels: half a tile width per column and a tile height per row.
     */
    public int pixelX;
    public int pixelY;
    public int x;
    public int y;
    public int dx;
    public int dy;
    private boolean visible = true;
    private boolean enabled = true;

    public void setPosition(int x, int y) {
        this.tileX = x;
        this.tileY = y;
        this.pixelX = this.tileX * MapScene.tileSize / 2;
        this.pixelY = MapScene.tileHeight * this.tileY;
        this.x = this.pixelX;
        this.y = this.pixelY;
    }

    /**
     * x and y are the screen position of the map origin.
     */
    public abstract void draw(Graphics g, int x, int y);

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * False while the footprint covers a tile that cannot be walked on.
     */
    public boolean canPlace() {
        return this.enabled;
    }

    /**
     * Screen x of the pixel position, relative to the map origin. It is the inverse of
     * GameScreen's touch-to-tile conversion: pixel (16, 16) gives 32.
     */
    public int getScreenX() {
        return this.pixelX + this.pixelY;
    }

    /**
     * Screen y of the pixel position, relative to the map origin: pixel (32, 16) gives -8.
     */
    public int getScreenY() {
        return (this.pixelY - this.pixelX) / 2;
    }
}
