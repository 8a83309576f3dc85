/*
 * Describes one sprite frame as a list of shapes placed at x,y offsets, each with a transform
 * byte, plus rectangles read after them. Frames are read from the sprite stream, drawn either from
 * a pre-rendered image or shape by shape, and measured by computeBounds. Animator uses that result
 * to size and place its cached images.
 */
package app.sprite;

import game.GameConfig;

import app.util.Logger;
import app.util.Rect2;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Frame {
	public int index;
	public Shape[] shapes;
	public short[] xs;
	public short[] ys;
	public byte[] flips;
	public Box[] boxes;
	public int offsetX;
	public int offsetY;
	public Image image;

	private static final byte[] DRAW_ORDER;

	static {
		(DRAW_ORDER = new byte[8])[0] = 2;
		Frame.DRAW_ORDER[1] = 3;
		Frame.DRAW_ORDER[3] = 1;
		Frame.DRAW_ORDER[4] = 5;
		Frame.DRAW_ORDER[5] = 4;
		Frame.DRAW_ORDER[6] = 7;
		Frame.DRAW_ORDER[7] = 6;
	}

	/**
	 * Returns the union of the shapes' rectangles. A 10 by 4 shape at (2,3) with transform 5 is
	 * swapped to 4 by 10, so it reaches x 6 and y 13.
	 */
	public final Rect2 computeBounds() {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		for (int i = 0; i < this.shapes.length; ++i) {
			final Shape j = this.shapes[i];
			final byte index = this.flips[i];
			minX = Math.min(this.xs[i], minX);
			minY = Math.min(this.ys[i], minY);

			// transforms 4 and above swap width and height
			final short xPos = this.xs[i];
			final int n5 = (index < 4) ? j.width : j.height;
			final int xBound = xPos + n5;
			if (xBound > maxX) {
				maxX = xBound;
			}
			final short yPos = this.ys[i];
			final int n6 = (index < 4) ? j.height : j.width;
			final int yBound = yPos + n6;
			if (yBound > maxY) {
				maxY = yBound;
			}
		}
		return new Rect2(minX, minY, maxX - minX, maxY - minY);
	}

	protected final void read(final int index, final DataInputStream stream, final SpriteSet set) {
		try {
			this.index = index;
			// Layout: a short part count; then, per part, a shape index, x and y as shorts plus a
			// transform byte; then a byte box count and five shorts per box.
			final short short1 = stream.readShort();
			this.xs = new short[short1];
			this.ys = new short[short1];
			this.flips = new byte[short1];
			this.shapes = new Shape[short1];
			for (int i = 0; i < short1; ++i) {
				final Shape shape = set.shapes[stream.readShort()];
				this.xs[i] = stream.readShort();
				this.ys[i] = stream.readShort();
				this.flips[i] = stream.readByte();
				this.shapes[i] = shape;
			}
			final byte byte1 = stream.readByte();
			this.boxes = new Box[byte1];
			for (int j = 0; j < byte1; ++j) {
				final Box boxes = new Box();
				boxes.colorIndex = stream.readShort();
				boxes.x = stream.readShort();
				boxes.y = stream.readShort();
				boxes.width = stream.readShort();
				boxes.height = stream.readShort();
				this.boxes[j] = boxes;
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	public final void draw(final Graphics graphics, final int n, final int n2) {
		if (this.image != null) {
			// Places the cached image by the frame's own offsetX/offsetY, not by its bounds.
			graphics.drawImage(this.image, this.offsetX + n, this.offsetY + n2, 20);
		} else {
			for (int i = 0; i < this.shapes.length; ++i) {
				this.shapes[i].draw(graphics, this.xs[i] + n, this.ys[i] + n2, this.flips[i]);
			}
		}
		// Debug overlay: each box is outlined in its COLORS entry, followed by the overall bounds.
		if (GameConfig.showBounds) {
			for (int j = 0; j < this.boxes.length; ++j) {
				final Box box = this.boxes[j];
				graphics.setColor(Box.COLORS[box.colorIndex]);
				graphics.drawRect(box.x + n, box.y + n2, box.width, box.height);
			}
			final Rect2 computeBounds = this.computeBounds();
			graphics.setColor(16777215);
			graphics.drawRect(computeBounds.left + n, computeBounds.top + n2, computeBounds.width, computeBounds.height);
		}
	}

	public final Box[] getBoxes() {
		return this.boxes;
	}

	/**
	 * Copies boxes 4 to 6, so the frame needs at least seven boxes or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public final Box[] getTailBoxes() {
		final Box[] array = new Box[3];
		for (int i = 4; i < array.length + 4; ++i) {
			array[i - 4] = this.boxes[i];
		}
		return array;
	}
}
