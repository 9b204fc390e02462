/*
 * Runs the practice sheet screen. On create it reads the saved PaperData through AppPreferences
 * and, when the saved mode is a poem book, rebuilds the poem text. It then hands that data and the
 * display size to PaperView. Option menu choices, the font dialog and the show-words button change
 * fields of that one PaperData object, then call updatePaper, which saves it before redrawing.
 * Submenu item ids carry both their group and their choice in one number, and
 * onOptionsItemSelected splits them apart again.
 */
package cn.veltazo.chinesehandcopy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.veltazo.chinesehandcopy.a.AppPreferences;
import cn.veltazo.chinesehandcopy.data.FontData;
import cn.veltazo.chinesehandcopy.data.PaperData;
import cn.veltazo.chinesehandcopy.data.PoemData;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * The practice sheet: PaperView drawn from the saved settings, changed from the options menu.
 */
public class WordPaper extends AppCompatActivity {

    /**
     * True until the font download screen has started its first fetch in this run of the app.
     */
    public static boolean firstRun = true;

    /**
     * Plain item ids stay below 100, so the split in onOptionsItemSelected gives them a group of 0
     * and sends them to the inner switch.
     */
    private static final int MENU_INPUT = 1;
    private static final int MENU_BIGGER = 2;
    private static final int MENU_SMALLER = 3;
    private static final int MENU_FONT = 4;
    private static final int MENU_POEM5 = 5;
    private static final int MENU_POEM7 = 6;
    private static final int MENU_NEXT_POEM = 7;
    private static final int MENU_HELP = 8;
    private static final int MENU_DOWNLOAD = 9;
    // The items of a submenu take the submenu's hundred plus the index of their choice.
    private static final int MENU_BOX_STYLE = 100;
    private static final int MENU_BOX_COLOR = 200;
    private static final int MENU_WORD_COLOR = 300;
    private static final int MENU_PAPER = 400;

    /**
     * The choice part of a box style or box colour id is used directly as an index into
     * BoxStyle.values() or BoxColor.values(), so the label order must match the enum order.
     */
    private static final String[] BOX_STYLE_LABELS = {"空白", "横线格", "口字格", "田字格", "米字格"};
    private static final String[] BOX_COLOR_LABELS = {"绿色", "红色", "黑色"};
    /**
     * WORD_COLORS and WORD_COLOR_LABELS are parallel arrays: choice 2 shows the third label and
     * stores "black_word".
     */
    private static final String[] WORD_COLORS = {"red_word", "darkblue_word", "black_word", "lightblue_word"};
    private static final String[] WORD_COLOR_LABELS = {"红色", "深蓝色", "黑色", "浅蓝色"};
    /**
     * Paper choice i is stored as "bg_paper" + (i + 1), so the first label gives bg_paper1 and the
     * seventh gives bg_paper7.
     */
    private static final String[] PAPER_LABELS = {"纸张一", "纸张二", "纸张三", "纸张四", "纸张五", "纸张六", "纸张七"};

    private PaperView paperView;
    private PaperData paperData;
    private AppPreferences preferences;
    private View inputRow;
    private EditText wordsTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_paper);

        paperView = (PaperView) findViewById(R.id.paperView);
        inputRow = findViewById(R.id.inputRow);
        wordsTxt = (EditText) findViewById(R.id.wordsTxt);
        Button showWordsBtn = (Button) findViewById(R.id.showWordsBtn);
        paperView.setWordsTxt(wordsTxt);
        paperView.setShowWordsBtn(showWordsBtn);

        preferences = new AppPreferences(getSharedPreferences(AppPreferences.PREFS_NAME, MODE_PRIVATE));
        // paperData is the single copy of the sheet settings that this screen edits, and changes
        // reach the preferences only through updatePaper.
        paperData = preferences.loadSettings();
        // A poem mode rebuilds the poem and its text from the bundled book at the saved index,
        // while custom text is put back into the input field instead.
        if (paperData.paperMode != TextSource.CustomInput) {
            showPoem(0);
        } else {
            wordsTxt.setText(paperData.wordStr);
        }

        // The button switches the sheet to custom text and takes whatever the field holds, so an
        // empty field gives an empty sheet text. It then hides the input row, saves and redraws.
        showWordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paperData.paperMode = TextSource.CustomInput;
                paperData.wordStr = wordsTxt.getText().toString();
                inputRow.setVisibility(View.GONE);
                updatePaper();
            }
        });

        // This draws without saving, so the loaded settings and any poem refreshed by showPoem are
        // stored only on the next change.
        drawPaper();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_INPUT, 0, "输入文字");
        menu.add(0, MENU_BIGGER, 0, "字号放大");
        menu.add(0, MENU_SMALLER, 0, "字号缩小");
        menu.add(0, MENU_FONT, 0, "选择字体");
        // Submenu item ids run upward from their hundred, for example the box colour choices 200,
        // 201 and 202.
        addChoices(menu.addSubMenu("字格"), MENU_BOX_STYLE, BOX_STYLE_LABELS);
        addChoices(menu.addSubMenu("字格颜色"), MENU_BOX_COLOR, BOX_COLOR_LABELS);
        addChoices(menu.addSubMenu("字的颜色"), MENU_WORD_COLOR, WORD_COLOR_LABELS);
        addChoices(menu.addSubMenu("纸张"), MENU_PAPER, PAPER_LABELS);
        menu.add(0, MENU_POEM5, 0, "五言诗");
        menu.add(0, MENU_POEM7, 0, "七言诗");
        menu.add(0, MENU_NEXT_POEM, 0, "下一首");
        menu.add(0, MENU_HELP, 0, "帮助");
        menu.add(0, MENU_DOWNLOAD, 0, "字体下载");
        return true;
    }

    private void addChoices(SubMenu subMenu, int firstId, String[] labels) {
        for (int i = 0; i < labels.length; i++) {
            subMenu.add(0, firstId + i, 0, labels[i]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This splits the id. For 302 it gives choice 2 and group 300, so the word colour becomes
        // WORD_COLORS[2]. For 7 it gives choice 7 and group 0, which falls through to the inner
        // switch.
        int choice = id % 100;
        switch (id - choice) {
            case MENU_BOX_STYLE:
                paperData.boxStyle = BoxStyle.values()[choice];
                break;
            case MENU_BOX_COLOR:
                paperData.boxColor = BoxColor.values()[choice];
                break;
            case MENU_WORD_COLOR:
                paperData.fontColor = WORD_COLORS[choice];
                break;
            case MENU_PAPER:
                paperData.paperStyle = "bg_paper" + (choice + 1);
                break;
            default:
                switch (id) {
                    // Items that only open something return at once and skip updatePaper, because
                    // they have not changed the sheet. The font dialog saves on its own once a
                    // font is picked.
                    case MENU_INPUT:
                        inputRow.setVisibility(View.VISIBLE);
                        return true;
                    case MENU_BIGGER:
                        paperData.increaseFontSize();
                        break;
                    case MENU_SMALLER:
                        paperData.decreaseFontSize();
                        break;
                    case MENU_FONT:
                        showFontList();
                        return true;
                    case MENU_POEM5:
                        // A step of 0 keeps the book's saved index, so switching books returns to
                        // the poem last shown in that book.
                        paperData.activePoemBook = 5;
                        showPoem(0);
                        break;
                    case MENU_POEM7:
                        paperData.activePoemBook = 7;
                        showPoem(0);
                        break;
                    case MENU_NEXT_POEM:
                        showPoem(1);
                        break;
                    case MENU_HELP:
                        new HelpDialogFragment().show(getSupportFragmentManager(), "help");
                        return true;
                    case MENU_DOWNLOAD:
                        startActivity(new Intent(this, FontDownloadListActivity.class));
                        return true;
                    default:
                        return super.onOptionsItemSelected(item);
                }
        }
        // Each setting change that does not return early ends here, so it is saved before it is
        // drawn.
        updatePaper();
        return true;
    }

    /**
     * Shows the poem of the active book that lies step poems after its saved index, wrapping at
     * the end of the book.
     */
    private void showPoem(int step) {
        // Any activePoemBook value other than 5 reads poems7.xml and poem7Index.
        boolean poem5 = paperData.activePoemBook == 5;
        List poems;
        try {
            // The whole book is parsed again on every call, and any read or parse exception stops
            // the screen as an IllegalStateException.
            poems = new PoemParser().parse(getAssets().open(poem5 ? "poems5.xml" : "poems7.xml"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The index wraps at the book size: with 4 poems, a saved index of 3 and a step of 1 give
        // (3 + 1) % 4 = 0.
        int index = ((poem5 ? paperData.poem5Index : paperData.poem7Index) + step) % poems.size();
        if (poem5) {
            paperData.poem5Index = index;
        } else {
            paperData.poem7Index = index;
        }
        // Showing a poem also sets the mode, so the next onCreate rebuilds this poem instead of
        // restoring custom text.
        paperData.paperMode = poem5 ? TextSource.Poem5 : TextSource.Poem7;
        paperData.poem = (PoemData) poems.get(index);
        // The sheet draws wordStr, so it is refilled from the chosen poem here.
        paperData.wordStr = paperData.poem.toDisplayText();
    }

    /**
     * Lists the bundled font and every downloaded font; the chosen one draws the sheet.
     */
    private void showFontList() {
        // A fresh PaperData supplies the bundled font's label and file name, and these form entry
        // 0 of the list.
        final PaperData bundled = new PaperData();
        final List<String> names = new ArrayList<>();
        names.add(bundled.getFontLabel());
        // Downloaded fonts follow in fontId order, and their position in names is the index the
        // dialog reports back.
        List<FontData> fonts = new Select().from(FontData.class).orderBy("fontId").execute();
        for (FontData font : fonts) {
            if (font.isDownloaded()) {
                names.add(font.fontName);
            }
        }
        new AlertDialog.Builder(this).setTitle("选择字体")
                .setAdapter(new FontListAdapter2(this, names), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is a position in names, so 0 means the bundled font and any other
                        // value means a downloaded font looked up by its name.
                        if (which == 0) {
                            paperData.fontFileName = bundled.fontFileName;
                        } else {
                            // Read anew, so that a font downloaded since the last choice is found.
                            FontDatabase.loadedFonts.clear();
                            // findFont looks in the app's files/fonts/ folder. A null result
                            // leaves the sheet unchanged and unsaved.
                            FontData font = FontDatabase.findFont(names.get(which), getFilesDir() + "/fonts/");
                            if (font == null) {
                                return;
                            }
                            paperData.fontFileName = font.fontFileName;
                        }
                        updatePaper();
                    }
                }).show();
    }

    private void updatePaper() {
        preferences.saveSettings(paperData);
        drawPaper();
    }

    private void drawPaper() {
        // The sheet is laid out for the full display size, not for the view's own size.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        paperView.loadPaper(paperData, metrics.widthPixels, metrics.heightPixels);
        paperView.invalidate();
    }
}
