/*
 * Draws names one character at a time from two sprite sheets laid out as character grids. The
 * constructor loads both sheets and sets each cell size to the sheet size divided by the grid's
 * column count, taken from its first row, and by its row count. Each draw method finds the
 * character's cell by scanning its grid, then clips that cell onto the screen, placing cells side
 * by side from x. A character absent from the grid draws the top-left cell.
 */
package app.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteText {

    private Image avatarImage;

    /**
     * 头像区矩阵
     */
    private static final char[][] avatarChars = {{'生', '赖', '老', '越', '飞'}, {'检', '顾', '板', '女', '服'}, {'察',
            '客', '吴', '金', '务'}, {'收', '秘', '美', '先', '志'}, {'银', '酒', '食', '郑', '男'}, {'无', '楼', '穿',
            '南', '林'}, {'者', '云', '晓', '语', '员'}, {'神', '卫', '记', '应', '聘'}};

    private int avatarCellWidth;

    private int avatarCellHeight;

    /**
     * 装饰区矩阵
     */
    private static final char[][] decorationChars = {{'中', '式', '木', '质', '二', '人', '餐'}, {'可', '爱', '水', '果',
            '黄', '金', '尊'}, {'欧', '真', '皮', '四', '粉', '色', '浪'}, {'蓝', '海', '洋', '太', '空', '舱', '六'},
            {'简', '易', '厨', '房', '特', '色', '典'}, {'型', '多', '功', '能', '精', '品', '豪'}, {'收',
            '银', '台', '实', '卡', '通', '娱'}, {'服', '务', '幻', '想', '墙', '面', '公'}, {'发', '财', '树', '盆',
            '景', '仙', '掌'}, {'隔', '断', '鱼', '缸', '招', '猫', '聚'}, {'富', '摇', '钱', '音', '乐', '点', '歌'},
            {'至', '椅', '贵', '漫', '古', '小', '华'}, {'花', '主', '舞', '宝'}};

    private Image decorationImage;

    private int decorationCellWidth;

    private int decorationCellHeight;

    public SpriteText() {
        // Each new instance starts with no sheets, so both are loaded on every construction.
        if (avatarImage == null) {

            avatarImage = Utils.loadImage("/rpg/sprite/AvatarName.png");
            // Five columns and eight rows: a 100x160 sheet gives 20x20 cells.
            avatarCellWidth = avatarImage.getWidth() / avatarChars[0].length;
            avatarCellHeight = avatarImage.getHeight() / avatarChars.length;
        }
        if (decorationImage == null) {
            decorationImage = Utils.loadImage("/rpg/sprite/DecorationName.png");
            // Seven columns from the first row and thirteen rows, though the last row holds only
            // four characters.
            decorationCellWidth = decorationImage.getWidth() / decorationChars[0].length;
            decorationCellHeight = decorationImage.getHeight() / decorationChars.length;
        }
    }

    public final int getAvatarWidth() {

        return avatarCellWidth;

    }

    public final void drawAvatarName(Graphics g, String str, int x, int y) {

        char[] avatarNmae = str.toCharArray();
        for (int i = 0; i < avatarNmae.length; i++) {
            int row = 0;
            int col = 0;

            for (int j = 0; j < avatarChars.length; j++) {
                for (int k = 0; k < avatarChars[j].length; k++) {
                    if (avatarChars[j][k] == avatarNmae[i]) {
                        col = k * avatarCellWidth;
                        row = j * avatarCellHeight;
                        break;
                    }

                }

            }
            // Glyphs touch with no gap: character i starts at x + i * avatarCellWidth.
            GraphicsUtil.drawImageClipped(g, avatarImage, x + (0 + avatarCellWidth) * i, y, col, row, avatarCellWidth, avatarCellHeight);
        }
    }

    public final int getAvatarHeight() {
        return avatarCellHeight;

    }

    public final void drawDecorationName(Graphics g, String str, int x, int y) {

        char[] decorationName = str.toCharArray();
        for (int i = 0; i < decorationName.length; i++) {
            int row = 0;
            int col = 0;
            for (int j = 0; j < decorationChars.length; j++) {
                for (int k = 0; k < decorationChars[j].length; k++) {
                    // break leaves only the inner loop, so the scan goes on and the last match
                    // wins: '色' sits at [2][5] and [4][5], and [4][5] is drawn.
                    if (decorationChars[j][k] == decorationName[i]) {
                        col = k * decorationCellWidth;
                        row = j * decorationCellHeight;
                        break;
                    }

                }

            }
            // Same spacing as avatar names, using decorationCellWidth.
            GraphicsUtil.drawImageClipped(g, decorationImage, x + (0 + decorationCellWidth) * i, y, col, row, decorationCellWidth, decorationCellHeight);
        }
    }

}
