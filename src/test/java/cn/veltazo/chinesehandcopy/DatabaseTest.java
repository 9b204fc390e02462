/*
 * Checks the ActiveAndroid tables for fonts and app meta data under Robolectric, along with
 * FontDatabase.findFont built on top of them. saveFont writes one FontData row with a fixed
 * version, image and source paths derived from the file name, and the given status.
 * FontDatabase.loadedFonts is static, so it is emptied before each test to make findFont read only
 * the rows saved in that test.
 */
package cn.veltazo.chinesehandcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.veltazo.chinesehandcopy.data.AppMetaData;
import cn.veltazo.chinesehandcopy.data.FontData;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void clearFontCache() {
        FontDatabase.loadedFonts.clear();
    }

    static FontData saveFont(int fontId, String name, String fileName, int status) {
        FontData font = new FontData(fontId, "10", name, fileName, "img/" + fileName, 0.5, "src/" + fileName);
        font.status = status;
        font.save();
        return font;
    }

    @Test
    public void fontDataIsSavedReadBackAndUpdatedInPlace() {
        // Rows are saved out of fontId order, so row 1 holds fontId 2. Model.load reads by row id,
        // while the ordered Select sorts by fontId.
        saveFont(2, "Pang", "pzh.jpg", FontData.STATUS_SHOW);
        saveFont(1, "Gu", "gza_ks.jpg", FontData.STATUS_SHOW);

        FontData first = Model.load(FontData.class, 1);
        assertEquals("pzh.jpg", first.fontFileName);
        assertEquals(0.5, first.fileSize, 0);
        assertTrue(first.isEnabled);
        // Only two rows exist, so loading row 3 gives null.
        assertNull(Model.load(FontData.class, 3));

        List<FontData> fonts = new Select().from(FontData.class).orderBy("fontId").execute();
        assertEquals(1, fonts.get(0).fontId);
        assertEquals(2, fonts.get(1).fontId);

        first.status = FontData.STATUS_DOWNLOADED;
        first.save();
        // Saving a loaded row again updates it rather than adding a third row.
        assertEquals(2, new Select().from(FontData.class).execute().size());
        assertTrue(Model.load(FontData.class, 1).isDownloaded());
    }

    @Test
    public void findFontKeepsOnlyDownloadedFontsWhoseFileExists() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fonts");
        dir.mkdirs();
        new File(dir, "pzh.jpg").createNewFile();
        saveFont(2, "Pang", "pzh.jpg", FontData.STATUS_DOWNLOADED);
        saveFont(3, "Sima", "smyxs.jpg", FontData.STATUS_DOWNLOADED);

        // Names match regardless of case. A name that is not stored and a downloaded font whose
        // file is missing both give null, and the missing file also puts that row back to shown
        // status.
        assertEquals(2, FontDatabase.findFont("PANG", dir + "/").fontId);
        assertNull(FontDatabase.findFont("Unknown", dir + "/"));
        assertNull(FontDatabase.findFont("Sima", dir + "/"));
        assertEquals(FontData.STATUS_SHOW, Model.load(FontData.class, 2).status); // Sima, the second row
    }

    @Test
    public void appMetaDataIsReadBackAsOneRecord() {
        assertNull(new Select().from(AppMetaData.class).executeSingle());
        new AppMetaData("10", "3", "http://list", "2026-11-01").save();

        AppMetaData meta = new Select().from(AppMetaData.class).executeSingle();
        assertEquals("3", meta.fontListVersion);
        assertEquals("http://list", meta.fontListUrl);
        assertEquals("2005-05-12", meta.fontListCheckDate);
    }
}
