/*
 * Mutable holder of a position (pointX, pointY), a target pair set through setTarget, and one
 * spare int, extra; toString prints only the position.
 */
package app.util;

public final class Point {

	public int pointX, pointY;
	public int targetX, targetY;
	public int extra;
	public Point() {

	}
	public Point(int x, int y) {
		pointX = x;
		pointY = y;
	}

	public final void setTarget(int nextStageIdx, int aimindex) {
		targetX = nextStageIdx;
		targetY = aimindex;
	}

	@Override
	public final String toString() {
		return "pt " + pointX + " " + pointY;
	}
}
