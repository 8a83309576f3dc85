/*
 * Holds one action read from a sprite stream: frames taken from the sprite set's shared frame
 * table, each paired with a short weight.
 */
package app.sprite;

import app.util.Logger;
import app.util.Utils;

import java.io.DataInputStream;

public final class Action {
	public int index;
	public Frame[] frames;
	public short[] weights;

	public final Frame pickFrame() {
		int weightSum = 0;
		for (int i = 0; i < this.frames.length; ++i) {
			weightSum += this.weights[i];
		}
		// Returns the first frame whose running weight sum exceeds the draw: weights {2,3} with
		// draw 2 give sums 2 and then 5, so frame 1 is returned. All-zero weights return null.
		final int sum = (weightSum > 0) ? Utils.nextBounded(weightSum) : 0;
		int accumulator = 0;
		for (int j = 0; j < this.frames.length; ++j) {
			accumulator += this.weights[j];
			if (accumulator > sum) {
				return this.frames[j];
			}
		}
		return null;
	}

	public final void read(final int index, final DataInputStream stream, final SpriteSet set) {
		try {
			this.index = index;
			// Skips one leading byte; a failed read is only logged, which can leave the arrays
			// partly filled.
			stream.readByte();
			final short count = stream.readShort();
			this.frames = new Frame[count];
			this.weights = new short[count];
			for (int i = 0; i < count; ++i) {
				this.frames[i] = set.frames[stream.readShort()];
				this.weights[i] = stream.readShort();
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}
}
