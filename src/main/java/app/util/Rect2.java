/*
 * Mutable rectangle with public left, top, width and height fields and no checks.
 */
package app.util;

public final class Rect2 {
	public int left;
	public int top;
	public int width;
	public int height;
	public Rect2() {
	}
	
	public Rect2(int l, int t, int w, int h) {
		left = l;
		top = t;
		width = w;
		height = h;
	}
}
