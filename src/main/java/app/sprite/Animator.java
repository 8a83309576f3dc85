/*
 * Plays one action of a shared SpriteSet, stepping through its frames and optionally pre-rendering
 * them into transparent images. Sprite sets are cached in three static parallel Vectors (path,
 * data and reference count at the same index), so animators loading the same file share one
 * SpriteSet. load adds a reference and release removes one, and the set and its images are dropped
 * when the last reference goes. setAction both switches the action and performs the per-tick step:
 * each call adds 50 to elapsed and moves to the next frame once elapsed reaches the current
 * frame's weight.
 */
package app.sprite;

import game.GameConfig;

import app.util.Rect2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animator {
	public SpriteSet data;
	public Image[] cachedFrames;
	public int[] offsetX;
	public int[] offsetY;
	public int elapsed;
	private boolean done;
	protected boolean finished;
	public int actionIndex;
	public int frameIndex;
	public int loops;
	public boolean useCache;
	/**
	 * Parallel with cachedData and refCounts; an entry must sit at the same index in all three, so
	 * entries are always added and removed together.
	 */
	public static Vector cachePaths;
	public static Vector cachedData;
	public static Vector refCounts;

	static {
		Animator.cachePaths = new Vector();
		Animator.cachedData = new Vector();
		Animator.refCounts = new Vector();
	}

	/**
	 * Releases the previous animator before loading. If both use the same file and the previous
	 * one held the last reference, the file is read again rather than reused.
	 */
	public Animator(final Animator a, final String s) {
		this.done = true;
		this.finished = false;
		this.loops = 0;
		this.useCache = false;
		if (a != null) {
			a.release();
		}
		this.load(s);
	}

	public Animator(final String s) {
		this(s, (byte) 0);
	}

	private Animator(final String s, final byte marker) {
		this.done = true;
		this.finished = false;
		this.loops = 0;
		this.useCache = false;
		this.load(s);
	}

	private void load(final String s) {
		String string = s;
		// Paths are cached with the .bin suffix, so "hero" and "hero.bin" share one entry.
		if (!string.endsWith(".bin")) {
			string = String.valueOf(string) + ".bin";
		}
		if (GameConfig.debugLog) {
			System.out.println("ani path=" + string);
		}
		final int index = Animator.cachePaths.indexOf(string);
		if (index != -1) {
			final SpriteSet spriteSet = (SpriteSet) Animator.cachedData.elementAt(index);
			final int n = (int) Animator.refCounts.elementAt(index);
			Animator.refCounts.setElementAt(new Integer(n + 1), index);
			this.data = spriteSet;
		} else {
			final SpriteSet data = new SpriteSet(string);
			Animator.cachePaths.addElement(string);
			Animator.cachedData.addElement(data);
			Animator.refCounts.addElement(new Integer(1));
			this.data = data;
		}
		this.data.addPlayer(this);
	}

	private void buildFrames(final int actionIndex) {
		final int length = this.data.actions[actionIndex].frames.length;
		this.cachedFrames = new Image[length];
		this.offsetX = new int[length];
		this.offsetY = new int[length];
		for (int i = 0; i < length; ++i) {
			final Frame frame = this.data.actions[actionIndex].frames[i];
			final Rect2 computeBounds = frame.computeBounds();
			if (frame.image == null) {
				final Image[] array = this.cachedFrames;
				final int width = computeBounds.width;
				final int height = computeBounds.height;
				// Drawing at the negated bounds origin puts the frame's top-left corner at pixel
				// 0,0 of the offscreen image; offsetX/offsetY restore the position when the image
				// is drawn.
				final int n = -computeBounds.left;
				final int n2 = -computeBounds.top;
				final int[] rgbData = new int[width * height];
				final Image image = Image.createImage(width, height);
				final Graphics graphics = image.getGraphics();
				// magenta background is turned into transparent pixels after rendering
				graphics.setColor(-65281);
				graphics.fillRect(0, 0, width, height);
				if (this.data.actions[actionIndex].frames.length > this.frameIndex) {
					this.data.actions[actionIndex].frames[i].draw(graphics, n, n2);
				}
				image.getRGB(rgbData, 0, width, 0, 0, width, height);
				for (int j = 0; j < rgbData.length; ++j) {
					if (rgbData[j] == -65281) {
						rgbData[j] = 0;
					}
				}
				// Pixels still in the background colour were set to 0, which is fully transparent
				// because processAlpha is true.
				array[i] = Image.createRGBImage(rgbData, width, height, true);
				// Storing the image on the shared Frame lets other animators of the same SpriteSet
				// reuse it through the else branch instead of rendering it again.
				frame.image = this.cachedFrames[i];
				this.offsetX[i] = computeBounds.left;
				this.offsetY[i] = computeBounds.top;
			} else {
				this.cachedFrames[i] = frame.image;
				this.offsetX[i] = computeBounds.left;
				this.offsetY[i] = computeBounds.top;
			}
		}
	}

	public final void restart() {
		this.setAction(this.actionIndex, this.loops);
	}

	public final void setLoops(final int loops) {
		this.loops = loops;
	}

	/**
	 * n is the action to play, and i is the loop count, applied only while loops is zero; call
	 * this once per tick. With weight 100, elapsed goes from 0 to 50, then from 50 to 100. On the
	 * third call, 100 >= 100 resets it, moves to the next frame and then adds 50.
	 */
	public final void setAction(final int n, final int i) {
		this.done = false;
		if (n >= this.data.actions.length) {
			this.done = true;
			return;
		}
		// Checks the current action, not n, so a frameIndex past the current action's frames stops
		// playback.
		if (this.data.actions[this.actionIndex].frames.length <= this.frameIndex) {
			this.done = true;
			return;
		}
		if (this.actionIndex != n) {
			final int previousIndex = this.actionIndex;
			this.actionIndex = n;
			this.frameIndex = 0;
			this.elapsed = 0;

			if (this.useCache) {
				// drop cached images of old frames that the new action does not reuse
				for (int j = 0; j < this.data.actions[previousIndex].frames.length; ++j) {
					int n2 = 0;
					for (int k = 0; k < this.data.actions[n].frames.length; ++k) {
						if (this.data.actions[previousIndex].frames[j].equals(this.data.actions[n].frames[k])) {
							n2 = 1;
							break;
						}
					}
					if (n2 == 0) {
						if (GameConfig.debugLog) {
							System.out.println("remove old frame " + j);
						}
						this.data.actions[previousIndex].frames[j].image = null;
					}
				}
				if (this.cachedFrames != null) {
					for (int l = 0; l < this.cachedFrames.length; ++l) {
						this.cachedFrames[l] = null;
					}
					this.cachedFrames = null;
				}
				this.buildFrames(n);
			}
		} else if (this.useCache && this.cachedFrames == null) {
			this.buildFrames(n);
		}
		if (this.loops == 0) {
			this.loops = i;
		}
		if (this.elapsed >= this.data.actions[this.actionIndex].weights[this.frameIndex]) {
			this.elapsed = 0;
			if (this.frameIndex < this.data.actions[this.actionIndex].frames.length - 1) {
				++this.frameIndex;
				this.finished = false;
			} else {
				// Wrapping past the last frame counts one loop, and done is set when the count
				// reaches zero, so a positive loops value plays that many cycles.
				this.finished = true;
				this.frameIndex = 0;
				--this.loops;
				if (this.loops == 0) {
					this.done = true;
				}
			}
		}
		this.elapsed += 50;
	}

	public final void draw(final Graphics graphics, final int n, final int n2) {
		if (this.data.actions[this.actionIndex].frames.length > this.frameIndex) {
			if (this.useCache) {
				// Anchor 20 is TOP|LEFT, so the cached image's top-left corner lands at the
				// frame's bounds offset.
				graphics.drawImage(this.cachedFrames[this.frameIndex], this.offsetX[this.frameIndex] + n, this.offsetY[this.frameIndex] + n2, 20);
			} else {
				this.data.actions[this.actionIndex].frames[this.frameIndex].draw(graphics, n, n2);
			}
		}
	}

	/**
	 * Throws if frameIndex is past the action's frames, unlike draw, which skips that case.
	 */
	public final Frame currentFrame() {
		return this.data.actions[this.actionIndex].frames[this.frameIndex];
	}

	/**
	 * Changes only the index; frameIndex and elapsed keep their values.
	 */
	public final void setActionIndex(final int actionIndex) {
		this.actionIndex = actionIndex;
	}

	public final Frame frameAt(final int n) {
		return this.data.frames[n];
	}

	public final boolean isDone() {
		return this.done;
	}

	public final Action currentAction() {
		return this.data.actions[this.actionIndex];
	}

	/**
	 * While other references remain, only the current action's cached frame images are cleared. On
	 * the last reference, the cache entries are removed and the SpriteSet releases its shared
	 * images.
	 */
	public final void release() {
		final int index = Animator.cachePaths.indexOf(this.data.path);
		int intValue = (int) Animator.refCounts.elementAt(index);
		if (intValue > 1) {
			--intValue;
			Animator.refCounts.setElementAt(new Integer(intValue), index);
			if (this.useCache && this.data.actions.length > 0 && this.data.actions[this.actionIndex] != null) {
				for (int i = 0; i < this.data.actions[this.actionIndex].frames.length; ++i) {
					this.data.actions[this.actionIndex].frames[i].image = null;
				}
			}
		} else if (intValue == 1) {
			Animator.cachePaths.removeElementAt(index);
			Animator.cachedData.removeElementAt(index);
			this.data.release();
			Animator.refCounts.removeElementAt(index);
		}
		this.data.removePlayer(this);
	}
}
