/*
 * Drives FontDownloadListActivity end to end against a font server that is started from a shell
 * script before the tests and stopped after them. Each test clears the static font list and font
 * cache and reports external storage as mounted. Most tests then seed the database through
 * seedCheckedToday and storeDownloaded, open the screen with open(firstRun), and read the list
 * rows, their check boxes and the total size label. Fetches and downloads finish later than the
 * calls that start them, so waitFor sleeps in real time while advancing the main looper until its
 * condition holds.
 */
package cn.veltazo.chinesehandcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltazo.chinesehandcopy.b.FontListResponseHandler;
import cn.veltazo.chinesehandcopy.data.AppMetaData;
import cn.veltazo.chinesehandcopy.data.FontData;
import cn.veltazo.chinesehandcopy.util.AppUtils;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The font download screen against the stand-in font server, started here on 127.0.0.1:8765
 * (pom.xml points the app at it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontDownloadTest {

    /**
     * This is the folder the server sends fonts from, and a downloaded file is compared with its
     * source here by length.
     */
    private static final File SERVED_FONTS = new File("stubs/fontserver/ChineseHandCopy/fonts");
    private static Process server;

    private FontDownloadListActivity activity;
    private ListView list;

    @BeforeClass
    public static void startServer() throws Exception {
        // Server output goes to target/fontserver.log instead of the test output.
        server = new ProcessBuilder("sh", "stubs/fontserver/serve.sh").redirectErrorStream(true)
                .redirectOutput(new File("target/fontserver.log")).start();
        // Polls the port until a connection succeeds. After 101 failed tries about 100 ms apart,
        // the last connection error fails the whole class.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (Exception notYet) {
                if (i == 100) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void resetTheRun() {
        // fontList is static and would otherwise carry rows over from the previous test's screen.
        FontDownloadListActivity.fontList.clear();
        FontDatabase.loadedFonts.clear();
        // Downloads need mounted external storage, and one test switches it to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void open(boolean firstRun) {
        // The static flag decides whether opening the screen fetches from the server: true forces
        // a fetch, and with false the stored check date and version decide, as the tests below
        // show.
        WordPaper.firstRun = firstRun;
        activity = Robolectric.buildActivity(FontDownloadListActivity.class).setup().get();
        list = activity.findViewById(R.id.fontlistView);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This runs at most 200 rounds of 50 ms, about 10 seconds, and the final assertion fails
        // the test if the condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Sleeping gives background work time to finish, and idling the looper then runs the
            // main-thread tasks due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private TextView rowText(int row, int id) {
        // getChildAt counts visible rows, so after scrolling, child 0 is the first row on screen
        // rather than the first font.
        return list.getChildAt(row).findViewById(id);
    }

    private CheckBox rowBox(int row) {
        return list.getChildAt(row).findViewById(R.id.downloadCB);
    }

    private String label() {
        return activity.getTotalFontSizeLabel().getText().toString();
    }

    /** Fonts already in the database, checked today, with the given file sizes. */
    private static void seedCheckedToday(double... sizes) {
        // The meta record names version 3 and the server list path. Its check date is then set to
        // today so the stored list counts as fresh.
        AppMetaData meta = new AppMetaData("10", "3", "http://127.0.0.1:8765/ChineseHandCopy/fonts/fontListFromNet7c", "2026-11-01");
        meta.fontListCheckDate = AppUtils.currentDate();
        meta.save();
        for (int i = 0; i < sizes.length; i++) {
            // fontId runs from 1 in save order, so each seeded row id equals its fontId, while
            // names and file names are numbered from 0.
            new FontData(i + 1, "10", "Font" + i, "font" + i + ".jpg", "", sizes[i], "").save();
        }
    }

    private void fetchFromTheServer() throws InterruptedException {
        open(true);
        // The served list holds four fonts, so four rows mean the fetched list is on screen.
        waitFor(() -> list.getChildCount() == 4);
    }

    @Test
    public void firstOpenFetchesTheListIntoTheDatabase() throws Exception {
        fetchFromTheServer();
        assertFalse(WordPaper.firstRun);
        AppMetaData meta = new Select().from(AppMetaData.class).executeSingle();
        assertEquals("3", meta.fontListVersion);
        // A successful fetch stores the server's version and today's date as the last check.
        assertEquals(AppUtils.currentDate(), meta.fontListCheckDate);
        List<FontData> fonts = new Select().from(FontData.class).orderBy("fontId").execute();
        assertEquals(4, fonts.size());
        assertEquals("pzh.jpg", fonts.get(1).fontFileName);

        // The first served font's size is shown with an M suffix, and no row starts ticked.
        assertEquals("0.38M", rowText(0, R.id.fileSizeInfoCellLab).getText().toString());
        assertFalse(rowBox(0).isChecked());
        // The font name images arrive later than the rows, so the image of the last row is waited
        // for separately.
        waitFor(() -> ((ImageView) list.getChildAt(3).findViewById(R.id.fontNameImg)).getDrawable() != null);
    }

    /** Marks the stored font with this Id downloaded, its file present. */
    private static void storeDownloaded(long id) throws Exception {
        // This loads by row id, which matches fontId for rows seeded by seedCheckedToday.
        FontData font = Model.load(FontData.class, id);
        File fonts = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fonts");
        fonts.mkdirs();
        new File(fonts, font.fontFileName).createNewFile();
        font.status = FontData.STATUS_DOWNLOADED;
        font.save();
    }

    @Test
    public void openWhileTheCheckIsFreshListsTheDatabase() throws Exception {
        seedCheckedToday(0.5, 0.25);
        storeDownloaded(1);
        // After the screen opens this row is back to shown status, while row 1, whose file exists,
        // stays downloaded.
        FontData gone = Model.load(FontData.class, 2);    // marked downloaded, its file gone
        gone.status = FontData.STATUS_DOWNLOADED;
        gone.save();

        open(false);
        // A check made today lists the database without waiting on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getChildCount());
        assertTrue(Model.load(FontData.class, 1).isDownloaded());
        assertEquals(FontData.STATUS_SHOW, Model.load(FontData.class, 2).status);
        assertEquals(" 已下载", rowText(0, R.id.downloadeInfoCellLab).getText().toString());
        // The reset row can be ticked again.
        assertTrue(rowBox(1).isEnabled());
    }

    @Test
    public void aCheckADayOldWithAnEqualVersionShowsTheStoredList() throws Exception {
        seedCheckedToday(0.5, 0.25);
        storeDownloaded(1);
        AppMetaData meta = new Select().from(AppMetaData.class).executeSingle();
        // Dating the last check one day back makes the screen ask the server again.
        meta.fontListCheckDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        meta.save();

        open(false);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(" 已下载", rowText(0, R.id.downloadeInfoCellLab).getText().toString());
        assertFalse(rowBox(0).isEnabled());
        assertTrue(rowBox(1).isEnabled());
        // The server version equals the stored 3, so the stored rows are shown and no rows are
        // added. Only the check date moves to today, and the total label stays empty.
        assertEquals("", label());
        assertEquals(AppUtils.currentDate(),
                new Select().from(AppMetaData.class).<AppMetaData>executeSingle().fontListCheckDate);
        assertEquals(2, new Select().from(FontData.class).execute().size());
    }

    @Test
    public void aNewerVersionShowsTheStoredRecords() throws Exception {
        seedCheckedToday(0.1, 0.2, 0.3, 0.4);
        storeDownloaded(2);
        AppMetaData meta = new Select().from(AppMetaData.class).executeSingle();
        // A stored version below the server's 3 makes the screen fetch the full list.
        meta.fontListVersion = "2";
        meta.save();

        fetchFromTheServer();
        // The fetched list keeps the stored downloaded state of fontId 2, so its box stays
        // disabled.
        assertEquals(" 已下载", rowText(1, R.id.downloadeInfoCellLab).getText().toString());
        assertFalse(rowBox(1).isEnabled());
        rowBox(0).performClick();
        // Four stored rows plus four served fonts still give four rows, so fetched fonts update
        // the stored ones instead of being appended.
        assertEquals(4, new Select().from(FontData.class).execute().size());
    }

    private static FontData font(int fontId) {
        return new Select().from(FontData.class).where("fontId = ?", fontId).executeSingle();
    }

    @Test
    public void storedFontsAreMatchedByFontIdNotByRowId() throws Exception {
        seedCheckedToday();
        // This row is saved before the fetch so that its row id, not its fontId, is 1, and a
        // lookup by row id would mistake it for the first served font.
        new FontData(4, "10", "Old", "yyrcs.jpg", "", 0.1, "").save();    // row 1 holds fontId 4
        AppMetaData meta = new Select().from(AppMetaData.class).executeSingle();
        meta.fontListVersion = "2";
        meta.save();

        fetchFromTheServer();
        // The stored fontId 4 takes the served name, and the table still holds four rows.
        assertEquals("于右任草书", font(4).fontName);
        assertEquals(4, new Select().from(FontData.class).execute().size());
        rowBox(0).performClick();
        activity.findViewById(R.id.downloadFontsBtn).performClick();
        waitFor(() -> font(1).isDownloaded());
        // Downloading the first listed font, fontId 1, leaves fontId 4 in row 1 untouched.
        assertEquals(FontData.STATUS_SHOW, font(4).status);
    }

    @Test
    public void downloadMarksTheTickedRowsOfAScrolledList() throws Exception {
        // Thirty fonts of size 0 make the list longer than the screen. The first font is marked
        // for download before the screen opens, so it is off screen after scrolling.
        seedCheckedToday(new double[30]);
        FontData offScreen = Model.load(FontData.class, 1);
        offScreen.status = FontData.STATUS_TO_DOWNLOAD;
        offScreen.save();
        open(false);
        // Scrolling puts position 20 at the top, so the visible children no longer line up with
        // row ids.
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rowBox(1).performClick();    // the row of fontId 22

        activity.findViewById(R.id.downloadFontsBtn).performClick();
        // Starting the download relabels the ticked visible row as downloading and disables its
        // box, while the unticked row above it shows three spaces.
        assertEquals("正在下载", rowText(1, R.id.downloadeInfoCellLab).getText().toString());
        assertEquals("   ", rowText(0, R.id.downloadeInfoCellLab).getText().toString());
        assertFalse(rowBox(1).isEnabled());
    }

    @Test
    public void aFailedDownloadIsToldAndCanBeTickedAgain() throws Exception {
        seedCheckedToday(0.5);    // its font has no download address
        open(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rowBox(0).performClick();
        activity.findViewById(R.id.downloadFontsBtn).performClick();

        // The failed download returns the font to shown status, after which the label reports the
        // failure and the box can be ticked again.
        waitFor(() -> Model.load(FontData.class, 1).status == FontData.STATUS_SHOW);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("发生异常，不能保存字体！", label());
        assertTrue(rowBox(0).isEnabled());
    }

    @Test
    public void tickingRowsSumsTheirSizes() throws Exception {
        seedCheckedToday(0.5, 0.25);
        open(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View download = activity.findViewById(R.id.downloadFontsBtn);

        rowBox(0).performClick();
        // Each tick adds its size to the label and enables the download button, so ticking both
        // gives 0.5 + 0.25 = 0.75M.
        assertEquals("0.5M ", label());
        assertTrue(download.isEnabled());
        assertTrue(Model.load(FontData.class, 1).isToDownload());
        rowBox(1).performClick();
        assertEquals("0.75M ", label());

        // Unticking subtracts the size and puts the row back to shown status. With nothing ticked
        // the label reads 0.0M and the button is disabled.
        rowBox(0).performClick();
        assertEquals("0.25M ", label());
        assertEquals(FontData.STATUS_SHOW, Model.load(FontData.class, 1).status);
        rowBox(1).performClick();
        assertEquals("0.0M ", label());
        assertFalse(download.isEnabled());
    }

    @Test
    public void downloadedFontIsSavedMarkedAndDrawnOnTheSheet() throws Exception {
        fetchFromTheServer();
        rowBox(1).performClick();
        activity.findViewById(R.id.downloadFontsBtn).performClick();

        // Waits for fontId 2, the second served font, to be marked downloaded.
        waitFor(() -> Model.load(FontData.class, 2).isDownloaded());
        File saved = new File(activity.getFilesDir(), "fonts/pzh.jpg");
        // The saved file must have the same length as the served file.
        assertEquals(new File(SERVED_FONTS, "pzh.jpg").length(), saved.length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A font that has just finished downloading gets a label with a trailing space, unlike a
        // font that was already downloaded when the list opened.
        assertEquals(" 已下载 ", rowText(1, R.id.downloadeInfoCellLab).getText().toString());
        assertFalse(rowBox(1).isEnabled());

        WordPaper wordPaper = Robolectric.buildActivity(WordPaper.class).setup().get();
        // Item 4 opens the font list dialog, where entry 1 is the first downloaded font after the
        // bundled one.
        shadowOf(wordPaper).clickMenuItem(4);
        AlertDialog fontDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("庞中华行书", fontDialog.getListView().getAdapter().getItem(1));
        shadowOf(fontDialog).clickOnItem(1);
        assertEquals("pzh.jpg", ((PaperView) wordPaper.findViewById(R.id.paperView)).layout.getFontFileName());
        WordPaperTest.assertDrawnInTheMonospacedFont();
    }

    @Test
    public void noNetworkNoSdCardAndBadDataAreTold() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows the no-network message and leaves firstRun true,
        // so the next opening still forces a fetch.
        shadowOf(manager).setActiveNetworkInfo(null);
        open(true);
        assertEquals("没有网络连接，无法下载字体。", label());
        assertTrue(WordPaper.firstRun);

        seedCheckedToday(0.5);
        open(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Storage is removed only after the list is shown, so the download button is the first to
        // meet it: it shows a toast and the ticked font stays marked for download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        rowBox(0).performClick();
        activity.findViewById(R.id.downloadFontsBtn).performClick();
        assertEquals("没有检测的手机安装了SD卡，所以暂时不能下载。", ShadowToast.getTextOfLatestToast());
        assertTrue(Model.load(FontData.class, 1).isToDownload());

        // A reply body that is not a font list makes the screen show its data error in the label.
        new FontListResponseHandler(activity).onSuccess(200, null, "<html>not a list</html>");
        assertEquals("数据有些问题... :(", label());
    }

    @Test
    public void actionBarShowsItsTitleAndUpClosesTheScreen() {
        seedCheckedToday();
        open(false);
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("字体下载", bar.getTitle().toString());
        // The up flag must be set in the display options, and clicking home then finishes the
        // screen.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
