package cn.veltazo.chinesehandcopy;

import android.os.Environment;
import android.util.Log;

import cn.veltazo.chinesehandcopy.data.FontData;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * Static caches of font records: loadedFonts holds only downloaded fonts whose file exists,
 * allFonts holds every record.
 */
public class FontDatabase {
	/*
	 * 已下载的字库.
	 */
	public static final Hashtable<Integer, FontData> loadedFonts = new Hashtable<Integer, FontData>();
	/*
	 * 字库的元数据.
	 */
	public static final Hashtable<Integer, FontData> allFonts = new Hashtable<Integer, FontData>();

	/**
	 * Rebuilds loadedFonts from the database. allFonts is not cleared, so a font id that is
	 * already present keeps its earlier record. Returns the number of database records, including
	 * fonts that were not loaded.
	 */
	private static int loadFonts(String fontPath) {
		loadedFonts.clear();
		// Get all fonts from ActiveAndroid database.
		From query = new Select().from(FontData.class).orderBy("fontId");
		List<FontData> result = query.execute();

		/**
		 * A downloaded font file is looked up in the given font path first and then on the external SDCard.
		 *    If it is found in neither place, its status in the database is reset.
		 */
		String fontPathInSDCard = Environment.getExternalStorageDirectory()
				+ "/ChineseHandCopy/fonts/";
		for (FontData font : result) {
			Log.d("FW", "FromDB <====" + font.toString());

			/*
			 * Load the font file which is downloaded.
			 */
			if (font.isDownloaded()) {
				// fontPath is joined without a separator, so it must end with one.
				String fontFileFullName = fontPath + font.fontFileName;
				File fontFile = new File(fontFileFullName);
				if (!fontFile.exists()) {
					fontFileFullName = fontPathInSDCard + font.fontFileName;
					fontFile = new File(fontFileFullName);
				}
				if (fontFile.exists()) {
					Log.d("FW", font.fontName + " is found in SDCard ...");
					loadedFonts.put(font.fontId, font);
				} else {
					Log.d("FW", font.fontName
							+ " can not be found in SDCard. Delete the record.");
					Log.d("FW", font.fontName + "--->" + fontPathInSDCard);
					// Status 0 is saved back, so the record is no longer marked as downloaded on
					// later loads.
					font.status = FontData.STATUS_SHOW;
					font.save();
				}
			}
			/*
			 * Load all fonts data.
			 */
			FontData hasLoaded = allFonts.get(font.fontId);
			// The first record seen for an id wins; later loads never replace it.
			if (hasLoaded == null) {
				allFonts.put(font.fontId, font);
			}
		}
		return (result == null || result.size() == 0) ? 0 : result.size();
	}

	/**
	 * Loads only while loadedFonts is empty, so the database is queried again on each call if no
	 * font file was found. Names match case-insensitively. Returns null when no loaded font
	 * matches.
	 */
	public static FontData findFont(String fontName, String fontPath) {
		if (FontDatabase.loadedFonts.size() == 0) {
			loadFonts(fontPath);
		}
		Collection<FontData> fonts = FontDatabase.loadedFonts.values();

		for (FontData font : fonts) {
			if (fontName.equalsIgnoreCase(font.fontName)) {
				return font;
			}
		}
		return null;
	}
}
