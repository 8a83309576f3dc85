/*
 * Animates a backdrop of five clouds that drift across the screen and wrap around when they leave
 * it, each cloud drawn with one of two images. The constructor loads both images and works out,
 * for each image, the range a respawned cloud may take across its direction of motion. It then
 * scatters the clouds at random positions and gives each a speed and an image choice. Each paint
 * call draws every cloud where it is and then moves it, so motion advances one step per frame.
 * release nulls every array, so paint must not be called after it.
 */
package app.scene;

import game.GameState;
import app.util.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CloudLayer {
    private final int imageCount = 2;
    private final int spawnCount = 5;
    private final int speedBase = 6;
    /**
     * Inclusive-or-not bounds are whatever Utils.nextRange applies; this pair sets cloud speeds
     * whenever direction is neither 0 nor 2.
     */
    private final int[] speedRange = new int[]{3, 6};
    /**
     * A direction of 0 or 1 moves clouds down the y axis, and any other value moves them left
     * along x, so 3 gives leftward clouds at random speeds.
     */
    private int direction = 3;

    private Image[] images = new Image[2];
    private int[] widths;
    private int[] heights;
    private int[] startOffsets;
    private int[] endOffsets;
    private int[] xs;
    private int[] ys;
    private int[] speeds;
    private boolean[] flipped;

    /**
     * 创建随机云朵背景对象。
     *
     * @param viewWidth  屏幕宽度
     * @param viewHeight 屏幕高度
     */
    public CloudLayer(int viewWidth, int viewHeight) {
        widths = new int[2];
        heights = new int[2];
        startOffsets = new int[2];
        endOffsets = new int[2];
        for (int index = 0; index < 2; index++) {
            images[index] = Utils.loadImage("/rpg/sprite/MiniGameCloud0" + index + ".png");
            widths[index] = images[index].getWidth();
            heights[index] = images[index].getHeight();
            // The respawn range lies on the axis across the motion: it starts half the image size
            // before the edge and spans the view. For example, a 40-pixel-high image in a
            // 320-pixel view gives y from -20 to 300.
            if (direction == 0 || direction == 1) {
                startOffsets[index] = -(widths[index] >> 1);
                endOffsets[index] = startOffsets[index] + viewWidth;
            } else {
                startOffsets[index] = -(heights[index] >> 1);
                endOffsets[index] = startOffsets[index] + viewHeight;
            }
        }
        xs = new int[5];
        ys = new int[5];
        speeds = new int[5];
        flipped = new boolean[5];
        for (int index = 0; index < 5; index++) {
            xs[index] = Utils.nextBounded(viewWidth);
            ys[index] = Utils.nextBounded(viewHeight);
            if (direction == 0 || direction == 2) {
                speeds[index] = 6;
            } else {
                speeds[index] = Utils.nextRange(speedRange[0], speedRange[1]);
            }
            // When flipped is true, paint uses images[0] and its sizes; when it is false, paint
            // uses images[1].
            flipped[index] = Utils.nextBoolean();
        }
    }

    /**
     * 释放图片和内部数据数组引用。
     */
    public final void release() {
        if (images != null) {
            for (int index = 0; index < 2; index++) {
                images[index] = null;
            }
        }
        images = null;
        widths = null;
        heights = null;
        startOffsets = null;
        endOffsets = null;
        xs = null;
        ys = null;
        speeds = null;
        flipped = null;
    }

    /**
     * 绘制云朵并移动，移出屏幕的云朵从另一侧重新出现。
     *
     * @param graphics 画布绘图接口
     */
    public final void paint(Graphics graphics) {
        for (int index = 0; index < 5; index++) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so xs and ys hold the image's top-left
            // corner, and the cloud is drawn at its old spot before it moves.
            graphics.drawImage(flipped[index] ? images[0] : images[1], xs[index], ys[index], 20);
            if (direction == 0 || direction == 1) {
                ys[index] += speeds[index];
                int start = flipped[index] ? startOffsets[0] : startOffsets[1];
                int end = flipped[index] ? endOffsets[0] : endOffsets[1];
                if (ys[index] <= GameState.viewHeightConst) {
                    if (ys[index] + (flipped[index] ? heights[0] : heights[1]) >= 0) {
                        continue;
                    }
                    xs[index] = Utils.nextRange(start, end);
                    ys[index] = GameState.viewHeightConst;
                    continue;
                }
                xs[index] = Utils.nextRange(start, end);
                ys[index] = -(flipped[index] ? heights[0] : heights[1]);
            } else {
                xs[index] -= speeds[index];
                int start = flipped[index] ? startOffsets[0] : startOffsets[1];
                int end = flipped[index] ? endOffsets[0] : endOffsets[1];
                // Visible while x lies between minus the width and viewWidth. Wrapping uses
                // GameState sizes, not the constructor's arguments.
                if (xs[index] <= GameState.viewWidthConst) {
                    // A cloud fully past the left edge re-enters at the right edge with a new y:
                    // width 50 at x -51 gives -1, below 0. A cloud past the right edge is placed
                    // just off the left edge instead.
                    if (xs[index] + (flipped[index] ? widths[0] : widths[1]) >= 0) {
                        continue;
                    }
                    ys[index] = Utils.nextRange(start, end);
                    xs[index] = GameState.viewWidthConst;
                    continue;
                }
                ys[index] = Utils.nextRange(start, end);
                xs[index] = -(flipped[index] ? widths[0] : widths[1]);
            }
        }
    }
}
