/*
 * Plain rectangle with a colour index, read as part of a frame.
 */
package app.sprite;

public final class Box {
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * Frame.draw looks these up by colorIndex when bounds display is on, so colorIndex must be 0
	 * to 4.
	 */
	public static final int[] COLORS;
	public int colorIndex;

	static {
		COLORS = new int[] { -256, -65536, -16776961, -16711936, -1 };
	}

	@Override
	public final Object clone() {
		final Box box = new Box();
		box.x = this.x;
		box.y = this.y;
		box.width = this.width;
		box.height = this.height;
		box.colorIndex = this.colorIndex;
		return box;
	}

	@Override
	public final String toString() {
		return "[" + this.x + "," + this.y + "," + this.width + "," + this.height + "]";
	}
}
