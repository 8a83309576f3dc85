/*
 * Static helpers shared across the game. They cover random numbers from one shared Random, image
 * loading that picks either platform PNG decoding or PngLoader, point and rectangle tests, string
 * splitting, width-based line wrapping, and opening Android assets as DataInputStreams.
 * loadImageNoExt and loadImage both route by the same GameConfig.usePng flag.
 */
package app.util;

import game.GameConfig;

import android.content.res.AssetManager;

import com.nordanex.ShanZhaiActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Utils {

	public static Random random = new Random();

	public final static int nextNonNegative() {
		// The unsigned shift drops the sign bit, giving a value from 0 to Integer.MAX_VALUE.
		return random.nextInt() >>> 1;
	}

	public final static int nextBounded(int bound) {// 0 -(bound - 1)
		// bound must be positive; a bound of zero throws ArithmeticException.
		return (random.nextInt() >>> 1) % bound;
	}

	public final static int nextRange(int min, int max) {// 最小---最大
		// Inclusive at both ends: min 3 and max 5 take the value mod 3 and add 3, giving 3 to 5.
		return (nextNonNegative() % ((max - min) + 1) + min);
	}

	public static Image loadImage(String path) {
		Image i=null;
		// With usePng, extensionless paths get ".png" and go to Image.createImage; otherwise
		// they go to PngLoader. Returns null if loading fails.
		if (GameConfig.usePng && !path.endsWith(".png")) {
			path += ".png";
		}
		if (path.endsWith(".png")) {
			try {
				i = Image.createImage(path);
			} catch (IOException e) {
				Logger.logException(e);
				if(GameConfig.debugLog)
				System.out.println("error loading[png] " + path);
			}
		} else {
			i = PngLoader.loadImage(path);
		}
		return i;
	}

	/**
	 * 点是否在矩形内
	 */
	public static boolean isInRect(int px, int py, int x, int y, int w, int h) {
		// Returns true only when x+w passes px (or overflows) and y+h passes py; a negative
		// size or an origin past the point gives false.
		if ((w | h) < 0 || px < x || py < y) {
			return false;
		}
		boolean result = true;
		// right and bottom are exclusive: x 10, w 5 and px 15 give right 15, which is not greater
		// than 15, so the result is false.
		int right = x + w;
		int bottom = y + h;
		if ((right < x || right > px) && (bottom < y || bottom > py))
			result = true;
		else
			result = false;
		return result;
	}

	public static boolean rectsCollide(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Compares the distance between centres on each axis with half the summed sizes; touching
		// edges count as a hit because the test uses <=.
		int x_cen1 = Math.abs(x1 + (w1 >> 1) - (x2 + (w2 >> 1)));
		int y_cen1 = Math.abs(y1 + (h1 >> 1) - (y2 + (h2 >> 1)));
		return (x_cen1 <= ((w1 + w2) >> 1)) && (y_cen1 <= ((h1 + h2) >> 1));
	}

	/**
	 * 将特定格式的字符串转化为数组
	 * 
	 * @param str
	 * @param splitStr
	 *            数据分割字符 支持多字节换行符
	 */
	public static String[] splitString(String str, String splitStr) {
		Vector vect = new Vector();
		int p1 = 0;
		int p2 = str.indexOf(splitStr);
		// Adjacent separators yield empty pieces; with no match, the
		// result is the whole string.
		while (p2 < str.length() && p2 != -1) {
			vect.addElement(str.substring(p1, p2));
			// Moves past the separator so it is not part of the next piece.
			p1 = splitStr.length() + p2;
			p2 = str.indexOf(splitStr, p2 + splitStr.length());
		}
		vect.addElement(str.substring(p1));
		String[] outStr = new String[vect.size()];
		for (int i = 0; i < vect.size(); i++) {
			outStr[i] = (String) vect.elementAt(i);
		}
		return outStr;
	}

	/**
	 * @Title: wrapText
	 * @Description: 把 String 根据指定的长度折行
	 * @return String[]折行后的数组
	 */
	public static String[] wrapText(Font font, String text, int width) {
		Vector vRes = new Vector();
		StringBuffer textin = new StringBuffer();

		for (int i = 0; i < text.length(); i++) {
			char tempchar = text.charAt(i);
			// A character goes onto the current line unless that would make the line wider than
			// width; then the line is closed and the character starts a new one. If even the first
			// character overflows, an empty line is emitted before it, and empty text gives one
			// empty line.
			if (font.stringWidth(textin.toString() + text.charAt(i)) > width) {
				vRes.addElement(textin.toString());
				textin.delete(0, textin.toString().length());
				textin.append(tempchar);
			} else {
				textin.append(tempchar);
			}
		}
		// 把最后一行字符串加入数组!
		vRes.addElement(textin.toString());
		String[] output = new String[vRes.size()];
		vRes.copyInto(output);
		return output;
	}

	public static Image loadImageNoExt(String path) {
		if (GameConfig.usePng) {
			return loadImage(path);
		}
		if (path.endsWith(".png")) {
			// Cuts everything from the first ".png" on, so PngLoader gets the path without its
			// extension.
			path = path.substring(0, path.indexOf(".png"));
		}
		return PngLoader.loadImageCopy(path);
	}

	public static boolean nextBoolean() {
		// nextInt may be negative, but an even negative value % 2 is still 0, so evens of either
		// sign give true.
		return random.nextInt() % 2 == 0;
	}
	

	public static DataInputStream openAsset(String fileName) {
		DataInputStream is = null;
		// Asset paths are relative to the asset root, so a leading slash is dropped.
		if(fileName.startsWith("/")){
			fileName = fileName.substring(1);
			System.out.println("err open file: 好湖广会馆湖广会馆湖广会馆湖广会馆好" + fileName);
		}
		try {
			AssetManager am = ShanZhaiActivity.getInstance().getAssets();
			is=new DataInputStream(am.open(fileName));
		} catch (IOException e) {
			// A missing or unreadable asset yields an empty stream instead of null, so callers hit
			// end of stream on their first read.
			byte abyte0[] = new byte[0];
			is = new DataInputStream(new ByteArrayInputStream(abyte0));
		}
		return is;
	}
}
