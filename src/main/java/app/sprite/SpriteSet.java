/*
 * Loads one sprite data file into images, shapes, frames and actions, in that order, because each
 * later record refers back by index to the earlier tables. Images are shared across all sets
 * through three static parallel Vectors of key, image and reference count; readData adds
 * references and release removes them. The set also keeps an array of the Animator objects playing
 * it, which grows on demand.
 */
package app.sprite;

import app.util.Logger;
import app.util.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SpriteSet {
	public String path;
	public Shape[] shapes;
	public Shape[] shapeCache;
	public int maxShapes;
	public Frame[] frames;
	public int maxFrames;
	public Image[] images;
	public String[] imageNames;
	public Animator[] players;
	public int playerCount;
	public Action[] actions;
	public boolean linked;
	public byte[] linkData;
	public static Vector imageCache;
	public static Vector imageRefCounts;
	public static Vector imageKeys;

	static {
		SpriteSet.imageCache = new Vector();
		SpriteSet.imageRefCounts = new Vector();
		SpriteSet.imageKeys = new Vector();
	}

	public SpriteSet(final String path) {
		this.maxShapes = 128;
		this.maxFrames = 16;
		// maxFrames is the capacity of players, not a frame count; addPlayer doubles it together
		// with the array.
		this.players = new Animator[this.maxFrames];
		this.playerCount = 0;
		this.linkData = null;
		this.path = path;
		String fileName = path;
		if (fileName.indexOf("link") != -1) {
			this.linked = true;
			// a "link" path first supplies one byte per image, then is stripped of the marker to get the data file
			final DataInputStream openAsset = Utils.openAsset(fileName);
			try (openAsset) {
				this.linkData = new byte[openAsset.readByte()];
				for (int i = 0; i < this.linkData.length; ++i) {
					this.linkData[i] = openAsset.readByte();
				}
			} catch (IOException ex) {
				Logger.logException(ex);
			}
			// Removes "link" and the two characters after it: "a/link01b.bin" becomes "a/b.bin".
			fileName = String.valueOf(fileName.substring(0, fileName.indexOf("link"))) + fileName.substring(fileName.indexOf("link") + 6);
		}
		this.readData(Utils.openAsset(fileName));
		// maxShapes becomes the smaller of the shape count and 128.
		this.maxShapes = ((this.shapes.length < this.maxShapes) ? this.shapes.length : this.maxShapes);
		this.shapeCache = new Shape[this.maxShapes];
	}

	/**
	 * Returns the shared image for name s and adds one reference; otherwise loads it from
	 * /rpg/sprite/ and records it with a count of 1.
	 */
	private static Image loadCachedImage(final String s) {
		for (int i = 0; i < SpriteSet.imageKeys.size(); ++i) {
			if (SpriteSet.imageKeys.elementAt(i).toString().equals(s)) {
				final int intValue = (int) SpriteSet.imageRefCounts.elementAt(i);
				SpriteSet.imageRefCounts.setElementAt(new Integer(intValue + 1), i);
				return (Image) SpriteSet.imageCache.elementAt(i);
			}
		}
		final Image loadImage = Utils.loadImage("/rpg/sprite/" + s);
		SpriteSet.imageCache.addElement(loadImage);
		SpriteSet.imageKeys.addElement(s);
		SpriteSet.imageRefCounts.addElement(new Integer(1));
		return loadImage;
	}

	private void readData(final DataInputStream stream) {
		try (stream) {
			// File layout: a byte image count and UTF image names, then short-counted shapes,
			// frames and actions.
			final byte b = stream.readByte();
			this.images = new Image[b];
			this.imageNames = new String[b];
			for (int i = 0; i < b; ++i) {
				this.imageNames[i] = stream.readUTF();

				if (this.linked) {
					final String file = this.imageNames[i];
					final byte imageVersion = this.linkData[i];
					final String imageKey = imageVersion + "." + file;

					// Linked images use the same key list as loadCachedImage, keyed by file name
					// only, but are loaded through loadImageNoExt.
					for (int j = 0; ; ++j) {
						if (j >= SpriteSet.imageKeys.size()) {
							final Image loadImageNoExt = Utils.loadImageNoExt("/rpg/sprite/" + file);
							SpriteSet.imageCache.addElement(loadImageNoExt);
							SpriteSet.imageKeys.addElement(file);
							SpriteSet.imageRefCounts.addElement(new Integer(1));
							this.images[i] = loadImageNoExt;
							break;
						}
						if (SpriteSet.imageKeys.elementAt(j).toString().equals(file)) {
							final int imageKey2 = (int) SpriteSet.imageRefCounts.elementAt(j);
							SpriteSet.imageRefCounts.setElementAt(new Integer(imageKey2 + 1), j);

							this.images[i] = (Image) SpriteSet.imageCache.elementAt(j);
							break;
						}
					}
				} else {
					this.images[i] = loadCachedImage(this.imageNames[i]);
				}
			}
			final short short1 = stream.readShort();
			this.shapes = new Shape[short1];
			for (int k = 0; k < short1; ++k) {
				(this.shapes[k] = new Shape()).read(k, stream, this);
			}
			final short short2 = stream.readShort();
			this.frames = new Frame[short2];
			for (int l = 0; l < short2; ++l) {
				(this.frames[l] = new Frame()).read(l, stream, this);
			}
			final short short3 = stream.readShort();
			this.actions = new Action[short3];
			for (int n = 0; n < short3; ++n) {
				(this.actions[n] = new Action()).read(n, stream, this);
			}
		} catch (Exception ex) {
			// A failed read is logged with this set's path; any arrays already assigned stay in
			// place.
			Logger.logMessage("path=null " + this.path);
			Logger.logException(ex);
		}
	}

	/**
	 * Gives up one reference per image name and removes the cache entries whose count was 1, then
	 * clears this set's image array.
	 */
	public final void release() {
		for (int i = 0; i < this.imageNames.length; ++i) {
			for (int j = 0; j < SpriteSet.imageKeys.size(); ++j) {
				if (SpriteSet.imageKeys.elementAt(j).equals(this.imageNames[i])) {
					final int intValue = (int) SpriteSet.imageRefCounts.elementAt(j);
					if (intValue > 1) {
						SpriteSet.imageRefCounts.setElementAt(new Integer(intValue - 1), j);
					} else {
						SpriteSet.imageRefCounts.removeElementAt(j);
						SpriteSet.imageCache.removeElementAt(j);
						SpriteSet.imageKeys.removeElementAt(j);
					}
				}
			}
			this.images[i] = null;
		}
		this.images = null;
	}

	/**
	 * Appends until playerCount reaches capacity. After that, it fills the first null slot left by
	 * removePlayer, or doubles capacity: 16 full slots become 32, and p goes at index 16.
	 */
	public final void addPlayer(final Animator p) {
		if (this.playerCount == this.maxFrames) {
			for (int i = 0; i < this.players.length; ++i) {
				if (this.players[i] == null) {
					this.players[i] = p;
					return;
				}
			}
			this.maxFrames <<= 1;
			final Animator[] array = new Animator[this.maxFrames];
			System.arraycopy(this.players, 0, array, 0, this.players.length);
			this.players = array;
			this.players[this.maxFrames >> 1] = p;
			++this.playerCount;
		} else {
			this.players[this.playerCount] = p;
			++this.playerCount;
		}
	}

	/**
	 * Clears the slot only; playerCount is not reduced, so addPlayer reuses the hole once capacity
	 * is reached.
	 */
	public final void removePlayer(final Animator a) {
		for (int i = 0; i < this.players.length; ++i) {
			if (this.players[i] != null && this.players[i].equals(a)) {
				this.players[i] = null;
				return;
			}
		}
	}

	@Override
	public final String toString() {
		// Produces text such as "frames=12 action=3", with null for arrays not yet read.
		final StringBuilder sb = new StringBuilder("frames=");
		Object o;
		if (this.frames == null) {
			o = "null";
		} else {
			o = new StringBuilder().append(this.frames.length).toString();
		}
		final StringBuilder sb2 = sb.append(o).append(" action=");
		Object o2;
		if (this.actions == null) {
			o2 = "null";
		} else {
			o2 = new StringBuilder().append(this.actions.length).toString();
		}
		return sb2.append(o2).toString();
	}
}
