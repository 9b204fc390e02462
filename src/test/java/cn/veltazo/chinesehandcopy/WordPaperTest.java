/*
 * Exercises WordPaper and its parts under Robolectric. Each test opens a new sheet with an empty
 * font cache, clicks menu items by the numeric ids WordPaper assigns, and reads the resulting
 * PaperData and PaperView layout. paint reads PaperView's static Paint fields by reflection so
 * that colours and fonts can be checked after drawing. Further tests cover row and column layout
 * through a recording Canvas, scrolling, fitting the text size, the font size range, saved
 * preferences and the poem parser.
 */
package cn.veltazo.chinesehandcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.veltazo.chinesehandcopy.a.AppPreferences;
import cn.veltazo.chinesehandcopy.data.FontData;
import cn.veltazo.chinesehandcopy.data.PaperData;
import cn.veltazo.chinesehandcopy.data.PoemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordPaperTest {

    private WordPaper activity;
    private PaperView paperView;

    @Before
    public void openSheet() {
        // The static font cache would otherwise hold fonts from another test.
        FontDatabase.loadedFonts.clear();
        restart();
    }

    private void restart() {
        activity = Robolectric.buildActivity(WordPaper.class).setup().get();
        paperView = activity.findViewById(R.id.paperView);
    }

    private PaperData sheet() {
        return paperView.getPaperData();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
    }

    static Paint paint(String name) throws Exception {
        Field field = PaperView.class.getDeclaredField(name);
        field.setAccessible(true);
        // The fields are static, so they are read with a null instance.
        return (Paint) field.get(null);
    }

    @Test
    public void ownTextIsShownAfterTheButton() {
        // Item 1 only shows the input row, and the text reaches the sheet when the button is
        // pressed.
        menu(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inputRow).getVisibility());
        ((EditText) activity.findViewById(R.id.wordsTxt)).setText("永字八法");
        ((Button) activity.findViewById(R.id.showWordsBtn)).performClick();

        assertEquals("永字八法", sheet().wordStr);
        assertEquals(TextSource.CustomInput, sheet().paperMode);
        assertEquals(3, paperView.layout.getLineCount()); // 3 columns: two rows and a spare one
    }

    @Test
    public void fontSizeGoesUpAndDown() {
        // One step up from the default gives 100, and two steps down from there give 60.
        menu(2);
        assertEquals(100f, paperView.layout.getFontSize(), 0);
        menu(3);
        menu(3);
        assertEquals(60f, paperView.layout.getFontSize(), 0);
    }

    @Test
    public void aDownloadedFontIsChosenFromTheList() throws Exception {
        File dir = new File(activity.getFilesDir(), "fonts");
        dir.mkdirs();
        // The font file must exist under files/fonts and its row must be marked downloaded, or
        // findFont gives null and the choice is ignored.
        Files.copy(Paths.get("stubs/fontserver/ChineseHandCopy/fonts/pzh.jpg"), new File(dir, "pzh.jpg").toPath());
        FontData font = new FontData(2, "10", "Pang", "pzh.jpg", "img", 0.3, "src");
        font.status = FontData.STATUS_DOWNLOADED;
        font.save();

        menu(4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists the bundled font first, then the single downloaded font.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("田英章楷书", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(1);

        assertEquals("pzh.jpg", paperView.layout.getFontFileName());
        assertDrawnInTheMonospacedFont();
    }

    /** pzh.jpg of the stand-in font server is monospaced, unlike the bundled and default fonts. */
    static void assertDrawnInTheMonospacedFont() throws Exception {
        // In a monospaced font a wide letter and a narrow letter measure the same width, which the
        // proportional default fonts do not.
        assertEquals(paint("textPaint").measureText("W"), paint("textPaint").measureText("i"), 0);
    }

    @Test
    public void boxStyleBoxColourWordColourAndPaperAreChosen() throws Exception {
        // These ids carry group and choice: 101 is box style 1, 201 is box colour 1, 302 is word
        // colour 2 (black_word), and 406 is paper 6, stored as bg_paper7.
        menu(101);
        menu(201);
        menu(302);
        menu(406);
        assertEquals(BoxStyle.LineBox, sheet().boxStyle);
        assertEquals(BoxColor.RedBox, sheet().boxColor);
        assertEquals("bg_paper7", sheet().paperStyle);

        // The paints take their colours when the sheet is drawn, so it is rendered before they are
        // read.
        paperView.renderToBitmap();
        assertEquals(activity.getColor(R.color.black_word), paint("textPaint").getColor());
        assertEquals(activity.getColor(R.color.red4Box), paint("boxPaint").getColor());
    }

    @Test
    public void poemBooksShowTheirPoemsAndWrap() {
        // Item 5 opens the poems5.xml book at its saved index of 0.
        menu(5);
        assertEquals(TextSource.Poem5, sheet().paperMode);
        assertEquals("静夜思", sheet().poem.getTitle());
        assertEquals(sheet().poem.toDisplayText(), sheet().wordStr);
        paperView.renderToBitmap();

        menu(7);
        assertEquals("春晓", sheet().poem.getTitle());
        menu(7);
        menu(7);
        // Four steps from index 0 come back to 0, so the poems5.xml book holds four poems.
        menu(7);
        assertEquals(0, sheet().poem5Index);

        // Item 6 switches to the poems7.xml book at its own index of 0.
        menu(6);
        assertEquals(TextSource.Poem7, sheet().paperMode);
        assertEquals("早发白帝城", sheet().poem.getTitle());
    }

    @Test
    public void helpDialogIsShown() {
        menu(8);
        // The help dialog is a fragment and is shown only once the main looper runs.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.help_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void fontDownloadScreenIsOpened() {
        menu(9);
        assertEquals(FontDownloadListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSurviveARestart() {
        // Id 104 picks box style 4, id 2 enlarges the font, and ids 6 and 7 move to the second
        // poem of poems7.xml. Each change is saved, and restart reads them all back.
        menu(104);
        menu(2);
        menu(6);
        menu(7);
        restart();
        assertEquals(BoxStyle.MiBox, sheet().boxStyle);
        assertEquals(100f, sheet().fontSize, 0);
        assertEquals(TextSource.Poem7, sheet().paperMode);
        assertEquals("望庐山瀑布", sheet().poem.getTitle());
    }

    /** Where each character is drawn: its x and y. */
    private List<float[]> drawnCharacters(String text, int columns) {
        PaperData paper = new PaperData();
        paper.wordStr = text;
        paper.boxColor = BoxColor.GreenBox;
        // A first layout at a wide width only reads the box width for this font size.
        paperView.loadPaper(paper, 2000, 800);
        float box = paperView.layout.getWordBoxWidth();
        // The second width fits exactly the requested columns plus one pixel; for a box of 100 and
        // 7 columns it is 6 + 7 × 106 + 1 = 749.
        paperView.loadPaper(paper, (int) (6 + columns * (6 + box)) + 1, 800);
        assertEquals(columns, paperView.layout.getColumnCount());

        final List<float[]> drawn = new ArrayList<>();
        // The Canvas only records where each character would be drawn, and its 10×10 bitmap is
        // never looked at.
        paperView.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(new float[]{x, y});
            }
        });
        return drawn;
    }

    @Test
    public void sheetLaysOutColumnsLinesAndNewlines() {
        // With 7 columns the 12 letters fill a–g, then h–j before the newline, then x and y, and
        // the newline itself is not drawn.
        List<float[]> drawn = drawnCharacters("abcdefghij\nxy", 7);
        assertEquals(5, paperView.layout.getLineCount());
        assertEquals(12, drawn.size());
        // h, the eighth drawn letter, wraps to the first column of a lower row.
        assertEquals(drawn.get(0)[0], drawn.get(7)[0], 0);
        assertTrue(drawn.get(7)[1] > drawn.get(6)[1]);
        // "\n" inside a row ends it: x starts the next row, just below j.
        assertEquals(drawn.get(0)[0], drawn.get(10)[0], 0);
        assertEquals(drawn.get(7)[1] + rowHeight(), drawn.get(10)[1], 0.01);

        // "\n" at the start of a row, after a row that wrapped exactly, leaves no empty row.
        drawn = drawnCharacters("abc\nd", 3);
        assertEquals(drawn.get(0)[0], drawn.get(3)[0], 0);
        assertEquals(drawn.get(0)[1] + rowHeight(), drawn.get(3)[1], 0.01);
    }

    private float rowHeight() {
        // One row step is a box plus the vertical gap between boxes.
        return paperView.layout.getWordBoxWidth() + paperView.layout.getWordBoxVGap();
    }

    @Test
    public void aPaperViewMadeInCodeScrollsAndStopsAtTheTop() {
        PaperView view = new PaperView(activity);
        view.computeScroll();
        // Scrolling down 100 and up 200 would end at -100, but the view stops at -25 instead.
        view.smoothScrollBy(0, 100);
        view.smoothScrollBy(0, -200);
        assertEquals(-25, view.getFinalScrollY());
    }

    @Test
    public void fitTextSizeShrinksLinesThatDoNotFit() {
        // Two lines at size 50 fit in 400, so the size is kept.
        assertEquals(50, GlyphMetricsTable.fitTextSize(Typeface.DEFAULT, 2, 50, 400));
        int size = GlyphMetricsTable.fitTextSize(Typeface.DEFAULT, 10, 100, 300);
        Paint paint = new Paint();
        paint.setTextSize(size);
        int line = (int) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
        // Ten lines at size 100 exceed 300, so a smaller size is returned whose ten line heights
        // fit within 300 plus one line.
        assertTrue(size < 100 && line * 10 <= 300 + line);
    }

    @Test
    public void fontSizeStaysBetween30And240() {
        PaperData paper = new PaperData();
        for (int i = 0; i < 20; i++) {
            paper.increaseFontSize();
        }
        // Twenty steps in either direction reach the limits of 240 and 30 and stay there, and the
        // first step up from 30 is 10.
        assertEquals(240f, paper.fontSize, 0);
        for (int i = 0; i < 20; i++) {
            paper.decreaseFontSize();
        }
        assertEquals(30f, paper.fontSize, 0);
        assertEquals(40f, paper.increaseFontSize(), 0);
    }

    @Test
    public void preferencesRoundTripAndDropTheOldFontFolder() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        AppPreferences preferences = new AppPreferences(prefs);
        PaperData paper = preferences.loadSettings();
        // Empty preferences give custom text and book 5.
        assertEquals(TextSource.CustomInput, paper.paperMode);
        assertEquals(5, paper.activePoemBook);
        // The font path is saved with a folder and comes back stripped to the bare file name.
        paper.fontFileName = "fimg/pzh.jpg";
        paper.fontSize = 120f;
        paper.fontColor = "darkblue_word";
        paper.poem7Index = 2;
        paper.paperMode = TextSource.Poem7;
        paper.boxStyle = BoxStyle.KouBox;
        paper.boxColor = BoxColor.BlackBox;
        preferences.saveSettings(paper);

        PaperData loaded = preferences.loadSettings();
        assertEquals("pzh.jpg", loaded.fontFileName);
        assertEquals(120f, loaded.fontSize, 0);
        assertEquals("darkblue_word", loaded.fontColor);
        assertEquals(2, loaded.poem7Index);
        assertEquals(TextSource.Poem7, loaded.paperMode);
        assertEquals(BoxStyle.KouBox, loaded.boxStyle);
        assertEquals(BoxColor.BlackBox, loaded.boxColor);
    }

    @Test
    public void poemParserReadsEachFieldAndAnEmptyPoem() throws Exception {
        String book = "<poems><poem title=\"静夜思\" author=\"李白\" time=\"唐\">床前明月光</poem>"
                + "<poem title=\"空\" author=\"佚名\" time=\"宋\"></poem></poems>";
        // Each poem element gives one PoemData, read from its title, author and time attributes
        // and its text.
        List poems = new PoemParser().parse(new ByteArrayInputStream(book.getBytes(StandardCharsets.UTF_8)));

        assertEquals(2, poems.size());
        PoemData poem = (PoemData) poems.get(0);
        assertEquals("静夜思", poem.getTitle());
        assertEquals("李白", poem.getAuthor());
        assertEquals("唐", poem.getDynasty());
        assertEquals("床前明月光", poem.getContent());
        PoemData empty = (PoemData) poems.get(1);
        // An element with no text gives an empty content string, not null.
        assertEquals("", empty.getContent());
        assertEquals("宋", empty.getDynasty());
        // A document that is not well formed gives null rather than an exception.
        assertNull(new PoemParser().parse(new ByteArrayInputStream("<poem>".getBytes(StandardCharsets.UTF_8))));
    }
}
