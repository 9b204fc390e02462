/*
 * Shows a multi-select list of downloadable fonts and saves each ticked font into a fonts folder,
 * preferring app storage and falling back to external storage. When onResume runs, the list comes
 * from the local database if it was checked recently enough, or else a network fetch is started
 * through FontListNetwork. The download button starts one DownloadTask per ticked entry. Each task
 * streams the file in the background, then in onPostExecute writes the new status to the database
 * and marks the list row. The static fontList, fontListView and progressBar are shared by the
 * activity, its tasks and the adapter; progressBar is only looked up in onResume, which runs
 * before any click can start a task.
 */
package cn.veltazo.chinesehandcopy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.veltazo.chinesehandcopy.data.AppMetaData;
import cn.veltazo.chinesehandcopy.data.FontData;
import cn.veltazo.chinesehandcopy.b.FontListNetwork;
import cn.veltazo.chinesehandcopy.util.AppUtils;

import com.activeandroid.query.Select;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FontDownloadListActivity extends AppCompatActivity {

    /**
     * Screen-view tracker taken from the application in onCreate and used at the end of onResume,
     * so onCreate must run first.
     */
    private static Tracker tracker;
    private Button downloadButton;
    private static ListView fontListView;
    private FontListAdapter adapter;
    /**
     * Bytes read per loop pass in downloadFont, so a 10 KB file takes three reads: 4096, 4096 and
     * 2048.
     */
    private static int BUFFER_SIZE = 4 * 1024; // 先读取的文件数据的大小， 4k
    private static ProgressBar progressBar;
    /**
     * Static and public, so the same list object lives across activity instances, and the adapter
     * built in onCreate wraps this very list.
     */
    public static List<FontData> fontList = new ArrayList<>();     // 字体列表
    private static int downloadProgress = 0;
    private TextView totalFontSizeLabel;
    private ProgressDialog progressDialog;
    /**
     * The list is fetched again once the days since the last check reach this value, so with 1 a
     * list checked the day before is refetched.
     */
    public static int cacheValidDays = 1;
    private static ImageLoaderConfiguration imageLoaderConfig;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Sets the shared bar to downloadProgress whenever a message arrives; handleDownloadResult
     * posts an empty message after each successful download.
     */
    final private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d("Handler",""+fontList.size());
            progressBar.setProgress(downloadProgress);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Task", "onCreate() ...");
        setContentView(R.layout.activity_font_download_list);

        fontListView = (ListView) findViewById(R.id.fontlistView);
        // Multiple choice lets several fonts be ticked, and each ticked entry gets its own task on
        // click.
        fontListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);      // 设置可以多选

        // The label is found before getSdCardFontDir runs, because that method's catch block
        // writes its error text into it.
        totalFontSizeLabel = (TextView) findViewById(R.id.totalFontSizeInfoLab);

        File internalDir = getInternalFontDir();
        File sdCardDir = getSdCardFontDir();
        // The internal folder is null only when it was missing and could not be created, and then
        // the external folder is used.
        final File defaultDownloadDir = (internalDir != null) ? internalDir : sdCardDir;

        downloadButton = (Button) findViewById(R.id.downloadFontsBtn);
        downloadButton.setEnabled(false);
        final Context activity = this;
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All downloads depend on external storage being mounted, even when the target
                // folder is the internal one.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                    downloadButton.setEnabled(false);

                    // Start a download for every checked item
                    int position = 0;

                    // position counts every entry, ticked or not, so it stays equal to the entry's
                    // adapter index; with first visible row 5, entry 7 maps to child 2.
                    for (FontData fontData : fontList) {
                        Log.d("NW", ">>>>>---->>>> fontData Ref="+ fontData);
                        if (fontData.isToDownload()) {

                            // mark the row as downloading and disable its checkbox; a row off the
                            // screen has no view and shows its status when it is bound
                            View listCellView = fontListView.getChildAt(position - fontListView.getFirstVisiblePosition());
                            if (listCellView != null) {
                                TextView downloadInfoLab = (TextView) listCellView.findViewById(R.id.downloadeInfoCellLab);
                                downloadInfoLab.setText("正在下载");

                                CheckBox cb = (CheckBox) listCellView.findViewById(R.id.downloadCB);
                                cb.setEnabled(false);
                            }

                            // run a seperate thread to download the font in background (via AsyncTask)
                            DownloadTask task = new DownloadTask();
                            task.setContext(activity);
                            // The folder is captured once in onCreate, so every task from this
                            // activity writes to the same place.
                            task.setDownloadDir(defaultDownloadDir.getAbsolutePath());
                            // Order matters: downloadFont reads the URL from index 0 and the id
                            // string from index 1.
                            task.execute(fontData.fontSourceUrl,"" + fontData.fontId);

                            // Set status: downloading
                            fontData.status = FontData.STATUS_DOWNLOADING;
                            // Saved right away, before the task finishes; handleDownloadResult
                            // later replaces it with downloaded or show.
                            fontData.save();

                        }

                        // row
                        position ++;
                    }

                } else {
                    AppUtils.showMessage(FontDownloadListActivity.this, "没有检测的手机安装了SD卡，所以暂时不能下载。");
                }

            }

        });


        // The adapter gets the button and label, along with the shared list it displays.
        adapter = new FontListAdapter(this, fontList, downloadButton, totalFontSizeLabel);

        fontListView.setAdapter(adapter);
        // The image loader singleton is set up here, before the adapter's rows can need it.
        imageLoaderConfig = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(imageLoaderConfig);

        // Obtain the shared Tracker instance.
        ChineseHandCopy application = (ChineseHandCopy) getApplication();
        tracker = application.getDefaultTracker();

    }

    /**
     * Returns the fonts folder under app storage, creating it if needed; any exception is
     * swallowed and gives null.
     */
    private File getInternalFontDir() {
        File defaultFontDir = null;

        String defaultFontPath = getFilesDir() + "/fonts/";
        File defaultFontDirTmp = new File(defaultFontPath);
        try {
            if (!defaultFontDirTmp.exists()) {
                if (defaultFontDirTmp.mkdirs()) {
                    defaultFontDir = defaultFontDirTmp;
                }
            } else {
                defaultFontDir = defaultFontDirTmp;
            }
        } catch (Exception ex) {
        }

        return defaultFontDir;
    }

    /**
     * Builds the external fonts folder path and tries to create it; the File is returned whether
     * or not the folder exists afterwards.
     */
    private File getSdCardFontDir() {
        File sdCardFontDir = null;

        String sdCardPath = "";
        // Only a mounted state supplies a storage path; the unknown and removed checks are already
        // implied by the mounted test.
        if (!Environment.MEDIA_UNKNOWN.equals(Environment.getExternalStorageState())
                && !Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        String sdCardFontPath = sdCardPath + "/ChineseHandCopy/fonts/";
        sdCardFontDir = new File(sdCardFontPath);
        try {
            if (!sdCardFontDir.exists()) {
                sdCardFontDir.mkdirs();
            }
        } catch (Exception ex) {
            // print to debug console
            Log.d("FW", "" + ex.getMessage());

            // print to mobile screen
            totalFontSizeLabel.setText("不能访问存储卡！");

            // record to firebase
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "app_exception");
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SDCard");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, ex.getMessage());
            // The Firebase event is sent only when an analytics object has been set on this
            // activity.
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
        }

        return sdCardFontDir;
    }


    /**
     * Rebuilds fontList from the database in fontId order and returns its size; with an empty
     * table it starts a network fetch instead and returns the old size.
     */
    public int loadFontsFromDb(AppMetaData appMetaData) {
        List<FontData> fontsInDb = new Select().from(FontData.class).orderBy("fontId").execute();
        if (fontsInDb!=null && fontsInDb.size() != 0) {
            // Cleared only when records were found, so an empty table leaves the earlier list in
            // place.
            fontList.clear();
            Log.d("FW", "The fonts number in the DB <===="+ fontsInDb.size());
            for (FontData fontData : fontsInDb) {
                Log.d("FW", "FromDB <===="+ fontData.toString());
                // A record marked downloaded whose file is gone from both folders goes back to
                // show status, so it can be ticked and downloaded again.
                if (fontData.isDownloaded()) {
                    if (isFontFileExists(fontData.fontFileName)) {
                        Log.d("FW", fontData.fontName +" is found in storage or SDCard ..." );
                    } else {
                        Log.d("FW", fontData.fontName + " can not be found in storage/sdcard. Delete the record." );
                        // 存入数据库
                        fontData.status = FontData.STATUS_SHOW; // reset the status
                        fontData.save();
                    }
                }
                fontList.add(fontData);
            }
        } else {
            totalFontSizeLabel.setText("请稍等，正在读取字体列表...");
            FontListNetwork.fetchFontListFromUrl(this,appMetaData.fontListUrl);
        }
        return fontList.size();
    }

    /**
     * Checks the app-storage path first and the external path second; true if the file is in
     * either folder.
     */
    private boolean isFontFileExists(String fontFileName) {
        // in app storage
        String internalFontPath = getFilesDir() + "/fonts/" + fontFileName;
        File internalFontFile = new File(internalFontPath);
        if (!internalFontFile.exists()) {
            String sdFontPath = Environment.getExternalStorageDirectory() + "/ChineseHandCopy/fonts/" + fontFileName;
            File sdFontFile = new File(sdFontPath);
            if (sdFontFile.exists()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Task", "onResume() ...");

        // Holds the date of the last list check; the first row is taken, and null means the list
        // was never fetched.
        AppMetaData appMetaData = new Select().from(AppMetaData.class).executeSingle();
        // The default of 2 is used only when there is no metadata row, and that case already
        // triggers a fetch through the null test below.
        long daysAgo = 2;
        if (appMetaData !=null) {
            daysAgo = AppUtils.daysBetween("yyyy-MM-dd", AppUtils.currentDate(), appMetaData.fontListCheckDate);
        }

        // Three cases cause a fetch: no metadata, a first run, or a cached list at least
        // cacheValidDays old; otherwise the database copy is used.
        if (appMetaData== null || WordPaper.firstRun || daysAgo >= cacheValidDays) {

            int networkType = FontListNetwork.getNetworkType(this);
            // A negative network type means no connection, so nothing is fetched and firstRun
            // stays set, making the next resume try again.
            if (networkType <0) {
                totalFontSizeLabel.setText("没有网络连接，无法下载字体。");
            } else {
                totalFontSizeLabel.setText("请稍等，正在读取字体列表...");
                FontListNetwork.fetchFontList(this);
                WordPaper.firstRun = false;
            }
        } else {
            Log.d("NW","使用本地字体列表。。。。");
            loadFontsFromDb(appMetaData);
        }
        // Refreshes rows for a list loaded from the database; fetched data arrives later through
        // FontListNetwork.
        adapter.notifyDataSetChanged();

        // Looked up on every resume and stored in the static field that the handler and tasks use.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        progressBar.refreshDrawableState();

        tracker.setScreenName(FontDownloadListActivity.class.getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setTitle("字体下载");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes this screen, then the item is still passed to the superclass.
            case android.R.id.home:     // overwrite the super but not necessary
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the font URL and the id as a string, and produces that id string, negated on failure.
     */
    public class DownloadTask extends AsyncTask< String, Integer, String > {

        private Context context;
        private String downloadDir;

        @Override
        protected String doInBackground(String... userParams) {
            return downloadFont(userParams);
        }

        @Override
        protected void onPostExecute(String fontIdStr) {
            handleDownloadResult(fontIdStr);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        public void setContext(Context context) {
            this.context = context;
        }

        // 下载之前做初始化
        @Override
        protected void onPreExecute() {
            progressBar.setProgress(0);
        }

        /**
         * Streams the URL into downloadDir under the last path segment of the URL, for example
         * .../fonts/kai.ttf becomes downloadDir/kai.ttf.
         */
        protected String downloadFont(String... downloadParams) {

            String fileUrl = downloadParams[0];
            String fontIdStr = downloadParams[1];

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                URL fontFileUrl = new URL(fileUrl);
                // 打开URL链接
                HttpURLConnection urlConnection = (HttpURLConnection) fontFileUrl.openConnection();
                // Connecting and each read are bounded, at 8000 ms.
                urlConnection.setConnectTimeout(8000);
                urlConnection.setReadTimeout(8000);
                urlConnection.connect();

                // 获得一个输入流
                inputStream = urlConnection.getInputStream();

                int p = fileUrl.lastIndexOf("/");
                String fileName = fileUrl.substring(p + 1);
                // The file name comes from the URL, not from the record, and an existing file with
                // that name is overwritten.
                outputStream = new FileOutputStream(downloadDir + "/" + fileName);


                // The bar's maximum is the Content-Length header, which HttpURLConnection reports
                // as -1 when the server does not send it.
                int totalFileSize = urlConnection.getContentLength();
                Log.d("Task","font file size: "+ totalFileSize);

                byte[] buffer = new byte[BUFFER_SIZE];
                int readCount = 0;  // 到目前为止读取的字节数
                progressBar.setProgress(0);
                progressBar.setMax(totalFileSize);

                int size = 0;
                while ((size = inputStream.read(buffer)) != -1) {
                    // 将Buffer中的数据写到outputStream对象中去
                    outputStream.write(buffer, 0, size);
                    // 更新已经读取到的文件的长度
                    readCount += size;
                    // Reports the running byte total, not a percentage; it reaches
                    // onProgressUpdate on the UI thread.
                    publishProgress(readCount);
                    outputStream.flush();
                }
            } catch (Exception ex) {
                // print to debug console
                Log.d("FW", "" + ex.getMessage());

                // print to mobile screen (views may only be touched on the UI thread)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        totalFontSizeLabel.setText("发生异常，不能保存字体！");
                    }
                });

                // record to firebase
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "app_exception");
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "FontDownload_downloadFont");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, ex.getMessage());
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }

                // The negative id marks a failed download. handleDownloadResult then sets the
                // record back to status 0, so the font can be ticked again.
                return "-" + fontIdStr;
            } finally {
                // Both streams are closed on success and on failure; errors while closing are
                // ignored.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch ( Exception exc ){

                }
            }

            // Returned unchanged on success, so handleDownloadResult sees the positive id.
            return fontIdStr;
        }

        // 当正在下载的时候更新进度
        protected void updateProgress(Integer... updateData) {

            super.onProgressUpdate(updateData);
            // Compares the byte total with the maximum set from the content length, so this logs
            // once, when the whole file has arrived.
            if (updateData[0] == progressBar.getMax()) {
                Log.d("Task","已下载"+ updateData[0].toString() +"%");
            }
            progressBar.setProgress(updateData[0]);
            progressBar.refreshDrawableState();
        }

        // 处理下载完成之后的事情
        protected void handleDownloadResult(String fontIdStr) {
            // Runs on the UI thread after downloadFont returns. Only an id above 0 counts as
            // success, so an id of 0 goes down the failure branch either way.
            super.onPostExecute(fontIdStr);
            Log.d("Task", "result-==>-->" + fontIdStr);
            // The string is always numeric here, because downloadFont returns the id it was given,
            // negated on failure.
            int fontIdInt = Integer.parseInt(fontIdStr);
            if (fontIdInt > 0) {

                // update status in database
                FontData fontData = new Select().from(FontData.class).where("fontId = ?", fontIdInt).executeSingle();
                if (fontData != null) {
                    Log.d("Task","load from DB *** ==> " + fontData.toString());
                    fontData.status = FontData.STATUS_DOWNLOADED;
                    fontData.save();
                    Log.d("Task", "Saved to DB==> " + fontData.toString());
                } else {
                    fontData = findFontById(fontIdInt);
                    fontData.status = FontData.STATUS_DOWNLOADED;
                    fontData.save();
                    Log.d("Task", "Saved to DB ..==> " + fontData.toString());
                }

                int fontListIndex = indexOfFontId(fontIdInt);
                // Turns the list index into a child index: index 10 with first visible row 7 and
                // no headers gives row 3.
                int firstFontListIdx = fontListView.getFirstVisiblePosition() - fontListView.getHeaderViewsCount();
                final int rowIndex = fontListIndex - firstFontListIdx;
                Log.d("Task","rowIndex=" + rowIndex + " firstRowIndex=" + firstFontListIdx +" childCount=" + fontListView.getChildCount() + "  " + fontIdInt);
                // Out of range only logs, because getChildAt then returns null and the null test
                // below skips the update.
                if (rowIndex < 0 || rowIndex >= fontListView.getChildCount()) {
                    Log.w("Reference", "Unable to get view for desired position, because it's not being displayed on screen.");
                }

                Log.d("Task", "===>fontListView=" + fontListView);
                View listCellView = fontListView.getChildAt(rowIndex);
                Log.d("Task","    --->listCellView=" + listCellView );
                if (listCellView != null) {
                    CheckBox cb = (CheckBox) listCellView.findViewById(R.id.downloadCB);
                    cb.setEnabled(false);
                    TextView downloadInfoLab = (TextView) listCellView.findViewById(R.id.downloadeInfoCellLab);
                    downloadInfoLab.setText(" 已下载 ");
                }
                Log.d("Task","\n");

                progressHandler.sendEmptyMessage(0);
                // Rebinding the rows can reset their views, so the posted runnable below marks the
                // row again after that layout pass.
                adapter.notifyDataSetChanged();

                fontListView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Task"," POST ＝＝＝》 childCount="+ fontListView.getChildCount() );
                        View c;
                        // rowIndex was fixed when the download finished, so if the list has
                        // scrolled since then, this may mark a different row.
                        if (fontListView.getChildCount() > 0 && rowIndex >= 0 && rowIndex < fontListView.getChildCount() ) {
                            c = fontListView.getChildAt(rowIndex);
                            CheckBox cb = (CheckBox) c.findViewById(R.id.downloadCB);
                            cb.setEnabled(false);
                            TextView downloadInfoLab = (TextView) c.findViewById(R.id.downloadeInfoCellLab);
                            downloadInfoLab.setText(" 已下载 ");
                        } else {
                            Log.d("Task"," POST ＝＝＝》 c");
                        }
                    }
                });
            } else {
                // Negating restores the real id, for example "-12" gives 12, and the in-memory
                // entry goes back to show status.
                FontData fontData = findFontById(-fontIdInt);
                fontData.status = FontData.STATUS_SHOW;
                fontData.save();
                adapter.notifyDataSetChanged();
            }

            // The bar is reset each time a task ends; the label only after a success, so that a
            // failure's message stays.
            if (fontIdInt > 0) {
                totalFontSizeLabel.setText("");
            }
            progressBar.setProgress(0);
        }

        @Override
        protected void onCancelled() {
            Log.d("Task","Download Task is canceled...");
        }

        public String getDownloadDir() {
            return downloadDir;
        }

        public void setDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
        }
    }

    // 根据fontId查找其在list中的index，找不到时返回0
    private int indexOfFontId(int fontId) {
        int index = -1;
        for (FontData fontData : fontList) {
            index ++;
            if (fontData.fontId == fontId) {
                return index;
            }
        }
        return 0;
    }

    // 根据fontId查找字体
    private FontData findFontById(int fontId) {
        FontData font = null;
        for (FontData fontData : fontList) {
            if (fontData.fontId == fontId) {
                font = fontData;
                break;
            }
        }

        return font;
    }


    public FontListAdapter getAdapter() {
        return adapter;
    }

    public TextView getTotalFontSizeLabel() {
        return totalFontSizeLabel;
    }
}
