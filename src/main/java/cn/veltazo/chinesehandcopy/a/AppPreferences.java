/*
 * Maps the app's paper and font settings between a SharedPreferences store and a PaperData object.
 * loadSettings builds a fresh PaperData from the stored values and falls back to a fixed default
 * for each missing key. saveSettings writes a PaperData back through one editor that is committed
 * at the end. Enum fields are kept as their constant names and turned back into enums on load, so
 * both methods must use the same key constants declared here.
 */
package cn.veltazo.chinesehandcopy.a;

import android.content.SharedPreferences;

import cn.veltazo.chinesehandcopy.BoxColor;
import cn.veltazo.chinesehandcopy.BoxStyle;
import cn.veltazo.chinesehandcopy.TextSource;
import cn.veltazo.chinesehandcopy.data.PaperData;

public class AppPreferences {

    /**
     * Public store name; nothing in this class uses it, since the class works only on the
     * SharedPreferences given to its constructor.
     */
    public final static String PREFS_NAME = "ChineseHandCopy_Prefs";

    private final static String KEY_SD_CARD_AVAILABLE = "isSDCardAvailable";

    private final static String KEY_FONTS_REPOSITORY_PATH = "fontsRepositoryPath";

    private final static String KEY_FONT_FILE_NAME = "fontFileName";
    private final static String KEY_FONT_SIZE = "fontSize";
    private final static String KEY_FONT_COLOR  = "fontColor";

    private final static String KEY_ACTIVE_POEM_BOOK = "activePoemBook";
    private final static String KEY_POEM_INDEX = "PoemIndex";
    private final static String KEY_POEM5_INDEX = "Poem5Index";
    private final static String KEY_POEM7_INDEX = "Poem7Index";

    private final static String KEY_WORD_STR = "wordStr";

    private final static String KEY_BOX_STYLE = "boxStyle";
    private final static String KEY_BOX_COLOR = "boxColor";

    private final static String KEY_PAPER_STYLE = "paperStyle";
    private final static String KEY_PAPER_MODE = "paperMode";

    private SharedPreferences prefs;

    public AppPreferences(SharedPreferences prefs){
        this.prefs = prefs;
    }

    /**
     * Each getter's second argument is the value returned when the key is absent, so a fresh store
     * yields a TianBox, GreenBox, size 80 sheet in CustomInput mode with poem book 5 and both poem
     * indexes at 0.
     */
    public PaperData loadSettings() {
        PaperData settings = new PaperData();
        Boolean isSDCardAvailable = prefs.getBoolean(KEY_SD_CARD_AVAILABLE, false);
        String fontsRepositoryPath = prefs.getString(KEY_FONTS_REPOSITORY_PATH,  "/ChineseHandCopy/fonts/");
        String fontFileName = prefs.getString(KEY_FONT_FILE_NAME,  "qxyingbikai.jpg");
        float fontSize = prefs.getFloat(KEY_FONT_SIZE, 80f);
        String fontColor = prefs.getString(KEY_FONT_COLOR, "red_word");
        String wordStr = prefs.getString(KEY_WORD_STR, "练练你帅气的签名吧");
        String paperStyle = prefs.getString(KEY_PAPER_STYLE, "bg_paper4");
        // Enum.valueOf throws IllegalArgumentException when the stored string names no constant of
        // the enum, so these keys must only hold values written through name().
        BoxStyle boxStyle = BoxStyle.valueOf( prefs.getString(KEY_BOX_STYLE, BoxStyle.TianBox.name()) );
        BoxColor boxColor = BoxColor.valueOf( prefs.getString(KEY_BOX_COLOR, BoxColor.GreenBox.name()) );


        int activePoemBook = prefs.getInt(KEY_ACTIVE_POEM_BOOK, 5);
        int poem5Index = prefs.getInt(KEY_POEM5_INDEX, 0);
        int poem7Index = prefs.getInt(KEY_POEM7_INDEX, 0);
        TextSource paperMode = TextSource.valueOf(prefs.getString(KEY_PAPER_MODE, TextSource.CustomInput.name()));

        settings.sdCardAvailable = isSDCardAvailable;
        settings.fontsRepositoryPath = fontsRepositoryPath;
        // A stored name may carry a "fimg/" prefix, which is dropped: "fimg/pzh.jpg" becomes
        // "pzh.jpg", the bare form that PaperData's label table is keyed by.
        settings.fontFileName = fontFileName.startsWith("fimg/")? fontFileName.substring(5): fontFileName ;
        settings.fontSize = fontSize;
        settings.fontColor = fontColor;
        settings.wordStr = wordStr;
        settings.activePoemBook = activePoemBook;
        settings.poem5Index = poem5Index;
        settings.poem7Index = poem7Index;
        settings.paperMode = paperMode;
        settings.paperStyle = paperStyle;
        settings.boxStyle = boxStyle;
        settings.boxColor = boxColor;
        return settings;
    }

    /**
     * Writes every setting except the SD-card flag and the fonts repository path, which this
     * method leaves as they are in the store. paperMode, boxStyle and boxColor must be non-null,
     * because their name() is what gets stored.
     */
    public void saveSettings(PaperData settings) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(KEY_FONT_FILE_NAME, settings.fontFileName);
        editor.putFloat(KEY_FONT_SIZE, settings.fontSize);
        editor.putString(KEY_FONT_COLOR, settings.fontColor);

        editor.putInt(KEY_ACTIVE_POEM_BOOK, settings.activePoemBook);
        editor.putInt(KEY_POEM5_INDEX, settings.poem5Index);
        editor.putInt(KEY_POEM7_INDEX, settings.poem7Index);
        editor.putString(KEY_WORD_STR, settings.wordStr);

        editor.putString(KEY_PAPER_MODE, settings.paperMode.name());
        editor.putString(KEY_PAPER_STYLE, settings.paperStyle);

        editor.putString(KEY_BOX_STYLE, settings.boxStyle.name());
        editor.putString(KEY_BOX_COLOR, settings.boxColor.name());

        //make this change permanent
        editor.commit();
    }

}
