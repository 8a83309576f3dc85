/*
 * Maps one-letter color codes to RGB values by position: codes[i] names colors[i], and indexOf
 * turns a code into that index.
 */
package app.config;

public abstract class Palette {

    public static final int colors[] = {0x000000, 0x000000, 0xffffff, 0xff0000, 0x00ff00, 0xffff00};

    public static final char codes[] = {'D', 'B', 'W', 'R', 'G', 'Y'};


    /**
     * 调色板下标
     */
    public static int indexOf(char color) {


        // Stays -1 when no code matches.
        int index = -1;

        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == color) {
                index = i;
                break;
            }
        }

        return index;
    }
}
