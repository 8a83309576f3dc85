/*
 * Drawing helpers for the J2ME Graphics API. They draw a tiled image frame around a horizontal
 * band, two-tone rounded boxes, outlined and plain text, clipped image regions, and digit strings
 * cut from a single strip image. Every method is static and draws on the Graphics passed in.
 * drawImageClipped saves and then restores the clip, while drawDigitString leaves the clip set to
 * the full sw by sh area. The two border images are loaded once, when the class initialises, and
 * every drawBorder call shares them.
 */
package app.util;

import game.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GraphicsUtil {
	
	/**
	 * Corner piece for drawBorder; when it fails to load (null), drawBorder only fills the band.
	 */
	public static Image cornerImage = Utils.loadImage("/rpg/add/border0.png");
	
	public static Image edgeImage = Utils.loadImage("/rpg/add/border1.png");
	/**
	 * Fills the band from y2 to y2+h across width w. It then tiles the edge image along the top,
	 * and mirrored or rotated along the bottom, left and right, before stamping a corner at each
	 * of the four corners.
	 */
	public static void drawBorder(Graphics g, int y2,int w, int h) {
		// 周围
		g.setColor(0x391511);
		g.fillRect(0, y2,w,h);
		
		if (cornerImage != null) {
			int ew = edgeImage.getWidth(), eh = edgeImage.getHeight(), sw = cornerImage.getWidth(), sh = cornerImage
					.getHeight();
			// Worked case: with sw 16, ew 8 and w 240, tiles start at x 16 and step by 8 while i <
			// 240 - 16 = 224, so the last tile sits at 216.
			for (int i = sw; i < (w - ((sw - ew) << 1)); i += ew) {
				g.drawImage(edgeImage, i, y2, Graphics.TOP | Graphics.LEFT);
			}
			for (int i = sw; i < (w - ((sw - ew) << 1)); i += ew) {
				g.drawRegion(edgeImage, 0, 0, ew, eh, Sprite.TRANS_MIRROR_ROT180, i, y2+h,
						Graphics.BOTTOM | Graphics.LEFT);
			}
			// Side runs use the rotated tile, whose height along the side is ew, so the step stays
			// ew.
			for (int i = sh; i < (h - ((sh - ew) << 1)); i += ew) {
				g.drawRegion(edgeImage, 0, 0, ew, eh, Sprite.TRANS_ROT270, 0, y2+i,
						Graphics.TOP | Graphics.LEFT);
			}
			for (int i = sh; i < (h - ((sh - ew) << 1)); i += ew) {
				g.drawRegion(edgeImage, 0, 0, ew, eh, Sprite.TRANS_ROT90, w, y2+i,
						Graphics.TOP | Graphics.RIGHT);
			}
			// Corners are drawn after the edges so they cover the ends of each edge run.
			g.drawImage(cornerImage, 0, y2, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(cornerImage, 0, 0, sw, sh, Sprite.TRANS_MIRROR, w, y2,
					Graphics.TOP | Graphics.RIGHT);
			g.drawRegion(cornerImage, 0, 0, sw, sh, Sprite.TRANS_MIRROR_ROT180, 0, y2+h,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawRegion(cornerImage, 0, 0, sw, sh, Sprite.TRANS_ROT180, w, y2+h, Graphics.RIGHT
					| Graphics.BOTTOM);
		}
	}
	
	/**
	 * 画圆角矩形
	 */
	public static void fillRoundBox(Graphics g, int x, int y, int w, int h) {
			// Outer rounded rect in one colour, then an inner one inset 2 pixels on every side,
			// leaving a 2-pixel rim.
			g.setColor(0x2be392);
		g.fillRoundRect(x, y, w , h , 5,5);
		g.setColor(0xfffc9b);
		g.fillRoundRect(x+2,y+2,w-4,h-4,5,5);

	}
	
	/**
	 * 绘制图片块
	 */
	public static void drawImageRegion(Graphics g,int id,Image img,int dstX,int dstY,int scrX,int scrY,int scrW,int scrH,int trans){
		// Any drawRegion failure, such as a source rectangle outside the image, is swallowed; id
		// only labels the debug message.
		try{
			g.drawRegion(img, scrX, scrY,scrW,scrH,
					trans, dstX, dstY, Graphics.TOP | Graphics.LEFT);
		}catch (Exception e) {
			if(GameConfig.debugLog) 
				System.out.println("模块[" + id+"]"+"有错误！");
		}
	}
	/**
	 * 打印字符串
	 */
	public static void drawText(Graphics g,String str,int x,int y,int anchor){
		g.drawString(str, x, y,anchor);
	}
	/**
	 * 打印描边字符串
	 */
	public static void drawOutlinedText(Graphics g, String str,int x, int y,  int anchor, int color) {
		// Draws the string at the eight one-pixel offsets around (x, y) in color, then once in
		// white on top, which gives a one-pixel outline; the colour is left white afterwards.
		g.setColor(color);
		g.drawString(str, x - 1, y - 1, anchor);
		g.drawString(str, x , y - 1, anchor);
		g.drawString(str, x + 1, y - 1, anchor);
		g.drawString(str, x - 1, y , anchor);
		g.drawString(str, x + 1, y , anchor);
		g.drawString(str, x - 1, y + 1, anchor);
		g.drawString(str, x , y + 1, anchor);
		g.drawString(str, x + 1, y + 1, anchor);
		g.setColor(0xffffff);
		g.drawString(str, x , y, anchor);
	}
	/**
	 * 画图片
	 */
	public static void drawImageClipped(Graphics g,Image img,int dx,int dy,
			int offOX,int offOY,int sw,int sh){
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// Clip to the destination box, then shift the whole image by the offset so only its sw by
		// sh region at offOX, offOY shows.
		g.setClip(dx, dy, sw, sh);
		g.drawImage(img, dx-offOX, dy-offOY, 0);
		g.setClip(clipX, clipY, clipW, clipH);
	}
	/***
	 * 绘制数字串 dataStr 数据 数字串
	 */
	public static void drawDigitString(Graphics g, Image numberImg,int count,
			String dataStr, int x, int y, boolean left,
			int sw, int sh) {
		int temp = 0;
		int temp1 = 0;
		// The strip holds count equal-width glyphs side by side. Each character shows by clipping
		// to one cell and shifting the strip left by glyph index times wf.
		int wf = numberImg.getWidth() / count;
		int hf = numberImg.getHeight();
		char[] charArray = dataStr.toCharArray();
		if(left){
			for (temp = 0; temp < charArray.length; temp++) {
			temp1 = charArray[temp];
			// '+', '-' and '*' sit after ':' in the digit strip
			if (temp1 == '%' || temp1 == '/' || temp1 == ':') {
				temp1 = ':';
			} else if (temp1 == '+') {
				temp1 = 59;
			} else if (temp1 == '-') {
				temp1 = 60;
			} else if (temp1 == '*') {
				temp1 = 61;
			}
			// The glyph index is the character minus '0', so '7' gives 7 and ':' gives 10. With wf
			// 8 at position 2, the clip starts at x+16 and the strip is drawn at x+16-56.
			temp1 -= '0';
			g.setClip(x + temp * wf, y, wf, hf);
			g.drawImage(numberImg, x + temp * wf - temp1 * wf, y, 0);
		}
		}else{
			// Right-aligned mode: the last character lands in the cell just left of x, and each
			// earlier character sits one cell further left.
			int centerX = x - wf;
			for (temp = charArray.length - 1; temp >= 0; temp--) {
			temp1 = charArray[ charArray.length - 1-temp];
			if (temp1 == '%' || temp1 == '/' || temp1 == ':') {
				temp1 = ':';
			} else if (temp1 == '+') {
				temp1 = 59;
			} else if (temp1 == '-') {
				temp1 = 60;
			} else if (temp1 == '*') {
				temp1 = 61;
			}
			temp1 -= '0';
			g.setClip(centerX - temp * wf, y, wf, hf);
			g.drawImage(numberImg, centerX - temp * wf - temp1 * wf, y, 0);
			}
		}
		// The clip is reset to the whole sw by sh area rather than restored to its earlier value.
		g.setClip(0, 0, sw, sh);
	}
	
	/**
	 * 打印字符串（黑色）
	 */
	public static void drawBlackText(Graphics g,String str,int x,int y,int anchor){
		g.setColor(0x000000);
		g.drawString(str, x, y, anchor);
	}
}
