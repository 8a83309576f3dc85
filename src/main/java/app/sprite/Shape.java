/*
 * Describes one drawing primitive of a sprite set: an image region, line, rectangle, triangle,
 * arc, rounded rectangle or text. read fills only the fields its type byte needs. draw maps the
 * same type code to one Graphics or GraphicsUtil call at an offset from the frame position.
 */
package app.sprite;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.util.GraphicsUtil;
import app.util.Logger;

public final class Shape {
	protected SpriteSet owner;
	protected int index;
	protected int type;
	protected int color;
	protected short x1;
	protected short y1;
	protected short width;
	protected short height;
	protected int extra1;
	protected int extra2;
	protected byte imageIndex;
	protected Image image;
	protected Image[] normalImages;
	protected Image[] flippedImages;
	protected String text;
	protected int font;

	public Shape() {
		// -1 is the colour draw sets when the type reads no colour, as for image regions.
		this.color = -1;
		this.normalImages = new Image[8];
		this.flippedImages = new Image[8];
	}

	protected final void read(final int index, final DataInputStream stream, final SpriteSet owner) {
		this.owner = owner;
		try {
			this.index = index;
			// The type byte decides the layout of the record that follows. An unknown type reads
			// nothing more, so any bytes it carried are read as the next record.
			this.type = stream.readByte();
			switch (this.type) {
				case 0: {
					this.x1 = stream.readShort();
					this.y1 = stream.readShort();
					this.width = stream.readShort();
					this.height = stream.readShort();
					this.imageIndex = stream.readByte();
					// imageIndex is a signed byte into the owner's images, which SpriteSet reads
					// before any shape.
					this.image = this.owner.images[this.imageIndex];
					break;
				}
				case 1: {
					this.color = stream.readInt();
					this.width = stream.readShort();
					this.height = stream.readShort();
					break;
				}
				case 2: {
					this.color = stream.readInt();
					this.width = stream.readShort();
					this.height = stream.readShort();
					break;
				}
				case 3: {
					this.color = stream.readInt();
					this.width = stream.readShort();
					this.height = stream.readShort();
					break;
				}
				case 4: {
					this.color = stream.readInt();
					this.width = stream.readShort();
					this.height = stream.readShort();
					// Types 4 to 9 add two shorts: a third triangle point for 4 and 5, start and
					// arc angle for 6 and 7, and corner arc size for 8 and 9.
					this.extra1 = stream.readShort();
					this.extra2 = stream.readShort();
					break;
				}
				case 5: {
					this.color = stream.readInt();
					this.width = stream.readShort();
					this.height = stream.readShort();
					this.extra1 = stream.readShort();
					this.extra2 = stream.readShort();
					break;
				}
				case 6: {
					this.color = stream.readInt();
					this.width = stream.readShort();
					this.height = stream.readShort();
					this.extra1 = stream.readShort();
					this.extra2 = stream.readShort();
					break;
				}
				case 7: {
					this.color = stream.readInt();
					this.width = stream.readShort();
					this.height = stream.readShort();
					this.extra1 = stream.readShort();
					this.extra2 = stream.readShort();
					break;
				}
				case 8: {
					this.color = stream.readInt();
					this.width = stream.readShort();
					this.height = stream.readShort();
					this.extra1 = stream.readShort();
					this.extra2 = stream.readShort();
					break;
				}
				case 9: {
					this.color = stream.readInt();
					this.width = stream.readShort();
					this.height = stream.readShort();
					this.extra1 = stream.readShort();
					this.extra2 = stream.readShort();
					break;
				}
				case 10: {
					this.color = stream.readInt();
					this.text = stream.readUTF();
					this.font = stream.readInt();
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * n and n2 are the draw position. The transform b affects only image regions and is passed to
	 * GraphicsUtil together with the shape index.
	 */
	public final void draw(final Graphics graphics, int n, int n2, final byte b) {
		graphics.setColor(this.color);

		switch (this.type) {

			case 0: {
				GraphicsUtil.drawImageRegion(graphics, this.index, this.image, n, n2, this.x1, this.y1, this.width, this.height, b);
				break;
			}
			case 1: {
				// Types 1 to 9 treat width and height relative to n,n2, so a line ends at
				// (n+width, n2+height).
				graphics.drawLine(n, n2, this.width + n, this.height + n2);
				break;
			}
			case 2: {
				graphics.drawRect(n, n2, this.width, this.height);
				break;
			}
			case 3: {
				graphics.fillRect(n, n2, this.width, this.height);
				break;
			}
			case 4: {
				// Outlines the triangle through the origin, (width,height) and (extra1,extra2),
				// all shifted by n,n2.
				graphics.drawLine(n, n2, this.width + n, this.height + n2);
				graphics.drawLine(this.extra1 + n, this.extra2 + n2, this.width + n, this.height + n2);
				graphics.drawLine(n, n2, this.extra1 + n, this.extra2 + n2);
				break;
			}
			case 5: {
				graphics.fillTriangle(n, n2, this.width + n, this.height + n2, this.extra1 + n, this.extra2 + n2);
				break;
			}
			case 6: {
				graphics.drawArc(n, n2, this.width, this.height, this.extra1, this.extra2);
				break;
			}
			case 7: {
				graphics.fillArc(n, n2, this.width, this.height, this.extra1, this.extra2);
				break;
			}
			case 8: {
				graphics.drawRoundRect(n, n2, this.width, this.height, this.extra1, this.extra2);
				break;
			}
			case 9: {
				graphics.fillRoundRect(n, n2, this.width, this.height, this.extra1, this.extra2);
				break;
			}
			case 10: {
				// Text uses the font code read from the stream, passed through unchanged.
				GraphicsUtil.drawText(graphics, this.text, n, n2, this.font);
				break;
			}
			default:
				break;
		}
	}
}
