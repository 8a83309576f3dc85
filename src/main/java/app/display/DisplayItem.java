/*
 * Base for drawable items placed at a screen position; subclasses paint themselves and release
 * their resources in dispose.
 */
package app.display;

import javax.microedition.lcdui.Graphics;

public abstract class DisplayItem {
  public int x;
  public int y;
  public String label;
  public DisplayItem(int x, int y) {
    this.x = x;
    this.y = y;
  }
  public abstract void paint(Graphics g);
  public abstract void dispose();
}
