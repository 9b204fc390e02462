/*
 * Keeps fixed text offsets for font image files at given sizes, and picks a text size that fits a
 * height. A static table is filled once when the class loads and is only read afterwards by
 * getMetrics. Its key joins a file name and an integer size with an underscore, and any key not
 * listed falls back to one shared zero offset. fitTextSize is independent of the table: it
 * measures a typeface with a Paint and lowers the size in steps of 10 until the lines fit.
 */
package cn.veltazo.chinesehandcopy;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Hashtable;

public class GlyphMetricsTable {
	//字的偏移量, key为字库名加字号
	private final static Hashtable<String, TextOffset> glyphMetrics = new Hashtable<String, TextOffset>();
	//默认的元数据
	private final static TextOffset defaultMetrics = new TextOffset(0, 0);
	static {
		// Keys are the file name, "_", then the size, as getMetrics builds them. For example,
		// "zhaojiujiangXS.jpg_60" maps to TextOffset(6, 5). Only the listed sizes exist: 40, 50,
		// 60, 80 and on by twenties to 240. A call with size 70 or 90 finds nothing and gets the
		// (0, 0) default.
		glyphMetrics.put("zhaojiujiangXS.jpg_40", new TextOffset(4, 3));
		glyphMetrics.put("zhaojiujiangXS.jpg_50", new TextOffset(4, 3));
		glyphMetrics.put("zhaojiujiangXS.jpg_60", new TextOffset(6, 5));
		glyphMetrics.put("zhaojiujiangXS.jpg_80", new TextOffset(8, 7));
		glyphMetrics.put("zhaojiujiangXS.jpg_100", new TextOffset(10, 9));
		glyphMetrics.put("zhaojiujiangXS.jpg_120", new TextOffset(13, 12));
		glyphMetrics.put("zhaojiujiangXS.jpg_140", new TextOffset(16, 13));
		glyphMetrics.put("zhaojiujiangXS.jpg_160", new TextOffset(20, 18));
		glyphMetrics.put("zhaojiujiangXS.jpg_180", new TextOffset(21, 19));
		glyphMetrics.put("zhaojiujiangXS.jpg_200", new TextOffset(24, 22));
		glyphMetrics.put("zhaojiujiangXS.jpg_220", new TextOffset(26, 24));
		glyphMetrics.put("zhaojiujiangXS.jpg_240", new TextOffset(29, 27));

		// For the two qxyingbi files the second value stays between 0 and 3 while the first grows
		// with size. The two files differ only at size 80: 4 for qxyingbikai against 3 for
		// qxyingbixing.
		glyphMetrics.put("qxyingbikai.jpg_40", new TextOffset(2, 0));
		glyphMetrics.put("qxyingbikai.jpg_50", new TextOffset(2, 0));
		glyphMetrics.put("qxyingbikai.jpg_60", new TextOffset(2, 0));
		glyphMetrics.put("qxyingbikai.jpg_80", new TextOffset(4, 0));
		glyphMetrics.put("qxyingbikai.jpg_100", new TextOffset(5, 1));
		glyphMetrics.put("qxyingbikai.jpg_120", new TextOffset(6, 1));
		glyphMetrics.put("qxyingbikai.jpg_140", new TextOffset(8, 2));
		glyphMetrics.put("qxyingbikai.jpg_160", new TextOffset(10, 2));
		glyphMetrics.put("qxyingbikai.jpg_180", new TextOffset(11, 3));
		glyphMetrics.put("qxyingbikai.jpg_200", new TextOffset(13, 3));
		glyphMetrics.put("qxyingbikai.jpg_220", new TextOffset(15, 3));
		glyphMetrics.put("qxyingbikai.jpg_240", new TextOffset(16, 3));

		glyphMetrics.put("qxyingbixing.jpg_40", new TextOffset(2, 0));
		glyphMetrics.put("qxyingbixing.jpg_50", new TextOffset(2, 0));
		glyphMetrics.put("qxyingbixing.jpg_60", new TextOffset(2, 0));
		glyphMetrics.put("qxyingbixing.jpg_80", new TextOffset(3, 0));
		glyphMetrics.put("qxyingbixing.jpg_100", new TextOffset(5, 1));
		glyphMetrics.put("qxyingbixing.jpg_120", new TextOffset(6, 1));
		glyphMetrics.put("qxyingbixing.jpg_140", new TextOffset(8, 2));
		glyphMetrics.put("qxyingbixing.jpg_160", new TextOffset(10, 2));
		glyphMetrics.put("qxyingbixing.jpg_180", new TextOffset(11, 3));
		glyphMetrics.put("qxyingbixing.jpg_200", new TextOffset(13, 3));
		glyphMetrics.put("qxyingbixing.jpg_220", new TextOffset(15, 3));
		glyphMetrics.put("qxyingbixing.jpg_240", new TextOffset(16, 3));

		// Every xuechuntixs entry has 0 as its first value and a negative second value, from -2 at
		// size 40 to -14 at size 240.
		glyphMetrics.put("xuechuntixs.jpg_40", new TextOffset(0, -2));
		glyphMetrics.put("xuechuntixs.jpg_50", new TextOffset(0, -2));
		glyphMetrics.put("xuechuntixs.jpg_60", new TextOffset(0, -2));
		glyphMetrics.put("xuechuntixs.jpg_80", new TextOffset(0, -4));
		glyphMetrics.put("xuechuntixs.jpg_100", new TextOffset(0, -4));
		glyphMetrics.put("xuechuntixs.jpg_120", new TextOffset(0, -6));
		glyphMetrics.put("xuechuntixs.jpg_140", new TextOffset(0, -7));
		glyphMetrics.put("xuechuntixs.jpg_160", new TextOffset(0, -8));
		glyphMetrics.put("xuechuntixs.jpg_180", new TextOffset(0, -9));
		glyphMetrics.put("xuechuntixs.jpg_200", new TextOffset(0, -10));
		glyphMetrics.put("xuechuntixs.jpg_220", new TextOffset(0, -12));
		glyphMetrics.put("xuechuntixs.jpg_240", new TextOffset(0, -14));

		glyphMetrics.put("QiGongZiTi.jpg_40", new TextOffset(4, 4));
		glyphMetrics.put("QiGongZiTi.jpg_50", new TextOffset(5, 4));
		glyphMetrics.put("QiGongZiTi.jpg_60", new TextOffset(7, 6));
		glyphMetrics.put("QiGongZiTi.jpg_80", new TextOffset(9, 8));
		glyphMetrics.put("QiGongZiTi.jpg_100", new TextOffset(11, 10));
		glyphMetrics.put("QiGongZiTi.jpg_120", new TextOffset(13, 12));
		glyphMetrics.put("QiGongZiTi.jpg_140", new TextOffset(15, 14));
		glyphMetrics.put("QiGongZiTi.jpg_160", new TextOffset(17, 16));
		glyphMetrics.put("QiGongZiTi.jpg_180", new TextOffset(19, 18));
		glyphMetrics.put("QiGongZiTi.jpg_200", new TextOffset(20, 19));
		glyphMetrics.put("QiGongZiTi.jpg_220", new TextOffset(22, 21));
		glyphMetrics.put("QiGongZiTi.jpg_240", new TextOffset(24, 23));

		// pzh, yyrcs and fz_xk_ft also list a size 30 that the other files lack. For pzh the first
		// values are negative, for example "pzh.jpg_240" gives TextOffset(-14, 5).
		glyphMetrics.put("pzh.jpg_30", new TextOffset(-1, 0));
		glyphMetrics.put("pzh.jpg_40", new TextOffset(-2, 0));
		glyphMetrics.put("pzh.jpg_50", new TextOffset(-2, 1));
		glyphMetrics.put("pzh.jpg_60", new TextOffset(-3, 1));
		glyphMetrics.put("pzh.jpg_80", new TextOffset(-4, 2));
		glyphMetrics.put("pzh.jpg_100", new TextOffset(-4, 2));
		glyphMetrics.put("pzh.jpg_120", new TextOffset(-5, 2));
		glyphMetrics.put("pzh.jpg_140", new TextOffset(-6, 2));
		glyphMetrics.put("pzh.jpg_160", new TextOffset(-7, 2));
		glyphMetrics.put("pzh.jpg_180", new TextOffset(-9, 3));
		glyphMetrics.put("pzh.jpg_200", new TextOffset(-10, 4));
		glyphMetrics.put("pzh.jpg_220", new TextOffset(-12, 4));
		glyphMetrics.put("pzh.jpg_240", new TextOffset(-14, 5));

		glyphMetrics.put("yyrcs.jpg_30", new TextOffset(1, 0));
		glyphMetrics.put("yyrcs.jpg_40", new TextOffset(2, 0));
		glyphMetrics.put("yyrcs.jpg_50", new TextOffset(3, 0));
		glyphMetrics.put("yyrcs.jpg_60", new TextOffset(3, -1));
		glyphMetrics.put("yyrcs.jpg_80", new TextOffset(5, -1));
		glyphMetrics.put("yyrcs.jpg_100", new TextOffset(7, -1));
		glyphMetrics.put("yyrcs.jpg_120", new TextOffset(9, -1));
		glyphMetrics.put("yyrcs.jpg_140", new TextOffset(10, -1));
		glyphMetrics.put("yyrcs.jpg_160", new TextOffset(11, -2));
		glyphMetrics.put("yyrcs.jpg_180", new TextOffset(12, -2));
		glyphMetrics.put("yyrcs.jpg_200", new TextOffset(13, -2));
		glyphMetrics.put("yyrcs.jpg_220", new TextOffset(15, -3));
		glyphMetrics.put("yyrcs.jpg_240", new TextOffset(17, -3));

		// In every fz_xk_ft entry both values are equal, rising from 2 at size 30 to 20 at size
		// 240.
		glyphMetrics.put("fz_xk_ft.jpg_30", new TextOffset(2, 2));
		glyphMetrics.put("fz_xk_ft.jpg_40", new TextOffset(3, 3));
		glyphMetrics.put("fz_xk_ft.jpg_50", new TextOffset(4, 4));
		glyphMetrics.put("fz_xk_ft.jpg_60", new TextOffset(5, 5));
		glyphMetrics.put("fz_xk_ft.jpg_80", new TextOffset(6, 6));
		glyphMetrics.put("fz_xk_ft.jpg_100", new TextOffset(8, 8));
		glyphMetrics.put("fz_xk_ft.jpg_120", new TextOffset(10, 10));
		glyphMetrics.put("fz_xk_ft.jpg_140", new TextOffset(12, 12));
		glyphMetrics.put("fz_xk_ft.jpg_160", new TextOffset(13, 13));
		glyphMetrics.put("fz_xk_ft.jpg_180", new TextOffset(15, 15));
		glyphMetrics.put("fz_xk_ft.jpg_200", new TextOffset(17, 17));
		glyphMetrics.put("fz_xk_ft.jpg_220", new TextOffset(19, 19));
		glyphMetrics.put("fz_xk_ft.jpg_240", new TextOffset(20, 20));
	}

	/**
	 * Returns a text size for placing {@code lineCount} lines of the typeface into
	 * the height h, shrinking the size in steps of 10 while the lines overrun h
	 * by more than one line.
	 */
	public static int fitTextSize(Typeface typeface, int lineCount, int textSize,
			int h) {
		// A new Paint is made on each call, including each recursive step, so no measuring state
		// is shared between calls.
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();

		// In Android FontMetrics the ascent is negative, so descent minus ascent is the full line
		// height. The cast to int drops the fraction.
		int lineHeight = (int) (fm.descent - fm.ascent);
		// The test is the same as (lineCount - 1) * lineHeight > h, so the last line may run past
		// h. For example, with lineHeight 50, lineCount 10 and h 400, 500 > 450, so the size drops
		// by 10 and is measured again. The value from the deepest call is returned.
		if (lineHeight * lineCount > h + lineHeight) {
			textSize = fitTextSize(typeface, lineCount, textSize - 10, h);
		}
		return textSize;

	}

	/**
	 * The size is an int, so a float size must be whole and listed to match a key. A size of 60.5
	 * could never be found.
	 */
	public static TextOffset getMetrics(String fontFileName, int fontSize) {
		TextOffset offset = glyphMetrics.get(fontFileName + "_"
				+ fontSize);
		if (offset == null) {
			// The same defaultMetrics instance is handed to every caller whose key is missing.
			return defaultMetrics;
		} else {
			return offset;
		}
	}
}
