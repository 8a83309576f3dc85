/*
 * Base for text boxes that carry inline color markers and expire after a display time. parseText
 * must run before paint, because it fills lines, colors and charPositions: it expands bracketed
 * variables, records where each marker's color begins and wraps the marker-free text. paint draws
 * the lines inside a rounded box and switches color at those positions. isExpired compares the
 * elapsed time with duration.
 */
package app.dialog;

import game.GameConfig;
import game.GameState;
import app.script.ScriptUtils;
import app.config.Palette;
import app.util.GraphicsUtil;
import app.util.Utils;

import javax.microedition.lcdui.Graphics;

public abstract class TimedTextBox {

    public String[] lines;

    /**
     * Color values paired by index with charPositions, which hold the offset in the marker-free
     * text where each color begins.
     */
    protected int[]  colors;

    protected int[] charPositions;

    public long startTime = 0L;

    private int duration = 2000;

    public boolean enabled = true;

    {
        // Runs at construction before any constructor body, so the timeout counts from the moment
        // the box is created.
        startTime = System.currentTimeMillis();
    }

    /** Extend display time so it never expires */
    public final void disableTimeout() {
        // With Integer.MAX_VALUE milliseconds, isExpired stays false for about 24 days.
        duration = Integer.MAX_VALUE;
    }

    /**
     * Expands variables, records the color markers and wraps the remaining text to the given width.
     */
    protected final void parseText(String inText, int maxWidth) {
        String raw = ScriptUtils.expandBrackets(null, inText);
        int colorCount = 0;
        for (int i = 0; i < raw.length(); i++) {
            if (Palette.indexOf(raw.charAt(i)) != -1) {
                colorCount++;
            }
        }
        colors = new int[colorCount];
        charPositions = new int[colorCount];
        // Strip color markers, assign colors
        StringBuffer clean = new StringBuffer();
        int ci = 0;
        for (int i = 0; i < raw.length(); i++) {
            char ch = raw.charAt(i);
            int idx = Palette.indexOf(ch);
            if (idx != -1) {
                colors[ci] = Palette.colors[idx];
                // Subtracting the number of markers already seen maps the index to the cleaned
                // text. A marker at raw index 5 after one earlier marker gives 4, the index of the
                // character that followed it.
                charPositions[ci] = i - ci;
                ci++;
            } else {
                clean.append(ch);
            }
        }
        // Lines come from this first pass; the passes below only rebuild colors and charPositions.
        lines = Utils.wrapText(GameConfig.defaultFont, clean.toString(), maxWidth);

        // An empty string throws at charAt(0). Otherwise 'D' is prefixed when the first character
        // is not in Palette.codes.
        boolean notNumber = true;
        for (int i = 0; i < Palette.codes.length; i++) {
            if (raw.charAt(0) == Palette.codes[i]) {
                notNumber = false;
                break;
            }
        }
        if (notNumber) {
            raw = 'D' + raw;
        }

        if (GameConfig.debugLog) {
            System.out.println(raw);
        }

        StringBuffer stripped = new StringBuffer();
        for (int i = 0; i < raw.length(); i++) {
            boolean isCode = true;
            for (int j = 0; j < Palette.codes.length; j++) {
                if (raw.charAt(i) == Palette.codes[j]) {
                    isCode = false;
                    break;
                }
            }
            if (isCode) {
                stripped.append(raw.charAt(i));
            }
        }

        // Count color markers
        int count = 0;
        for (int i = 0; i < raw.length(); i++) {
            if (Palette.indexOf(raw.charAt(i)) != -1) {
                count++;
            }
        }

        // These replace the first-pass arrays and are counted on the possibly prefixed text, so
        // they are the values paint uses.
        colors = new int[count];
        charPositions = new int[count];

        // Strip color markers, assign colors
        StringBuffer text = new StringBuffer();
        int pos = 0;
        for (int i = 0; i < raw.length(); i++) {
            char ch = raw.charAt(i);
            int idx = Palette.indexOf(ch);
            if (idx != -1) {
                colors[pos] = Palette.colors[idx];
                charPositions[pos] = i - pos;
                pos++;
            } else {
                text.append(ch);
            }
        }
    }

    public final void paint(Graphics g) {
        // The box width follows the longest line, plus 5 pixels of padding on each side.
        int boxW = 0;
        for (int li = 0; li < lines.length; li++) {
            boxW = Math.max(boxW, GameConfig.defaultFont.stringWidth(lines[li]));
        }
        int startX;
        // A single line is centred, while several lines start at one eighth of the width. For
        // example, a width of 240 gives x 30, which matches the 180-pixel wrap of MessageBox.
        if (lines.length == 1) {
            int textW = GameConfig.defaultFont.stringWidth(lines[0]);
            startX = (GameState.viewWidthConst - textW) >> 1;
        } else {
            startX = GameState.viewWidthConst >> 3;
        }
        int startY = (GameState.viewHeightConst - lines.length * GameConfig.lineHeight) >> 1;
        boxW = boxW + 10;
        GraphicsUtil.fillRoundBox(g, startX - 5, startY - 5, boxW, lines.length
                * GameConfig.defaultFont.getHeight() + 10);
        // Needs at least one color entry, or this index fails.
        g.setColor(colors[0]);
        int x = startX;
        // charIndex runs across all lines so it matches charPositions, which count through the
        // whole cleaned text.
        int charIndex = 0;
        for (int li = 0; li < lines.length; li++) {
            x = startX;
            for (int j = 0; j < lines[li].length(); j++, charIndex++) {
                for (int k = 0; k < charPositions.length; k++) {
                    if (charIndex == charPositions[k]) {
                        g.setColor(colors[k]);
                        break;
                    }
                }
                char ch = lines[li].charAt(j);
                // Anchor 20 is TOP | LEFT.
                g.drawChar(ch, x, startY, 20);
                x += g.getFont().charWidth(ch);
            }
            startY += GameConfig.lineHeight;
        }
    }

    public final boolean isExpired() {
        return System.currentTimeMillis() - startTime > duration;
    }
}
