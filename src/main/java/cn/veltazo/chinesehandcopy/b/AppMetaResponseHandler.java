/*
 * Handles the text reply to the app metadata request and decides whether the downloadable font
 * list must be fetched again. onSuccess parses two JSON sections into an AppMetaData and compares
 * its font list version with the stored row. On a newer version it saves the new metadata and
 * starts a font list download; otherwise it stamps the stored row with today's check date and
 * refreshes the font download screen from the database. JSON errors are reported to Firebase
 * Analytics instead of being thrown.
 */
package cn.veltazo.chinesehandcopy.b;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.veltazo.chinesehandcopy.FontDownloadListActivity;
import cn.veltazo.chinesehandcopy.c.DateHelper;
import cn.veltazo.chinesehandcopy.data.AppMetaData;

import com.activeandroid.query.Select;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMetaResponseHandler extends TextHttpResponseHandler {

    private FirebaseAnalytics analytics;
    private Context context;


    /**
     * The context is kept because onSuccess passes it on to the font list download and, when it is
     * a FontDownloadListActivity, redraws that screen.
     */
    public AppMetaResponseHandler(Context context) {
        this.context = context;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Log.d("NW", "AppMetaNWDataProcessor onSuccess \n===>" + response);

        try {
            AppMetaData appMetaData = new AppMetaData();

            JSONObject jsonObj = new JSONObject(response);
            // Sections are read in SECTION_KEYS order, and getJSONArray throws JSONException if
            // either section is missing. Both sections set buildCode, so the notification
            // section's value is the one kept; within a section, later array entries overwrite
            // earlier ones.
            for (String sectionKey : AppMetaData.SECTION_KEYS) {
                JSONArray jsonArr = jsonObj.getJSONArray(sectionKey);

                for (int index = 0; index < jsonArr.length(); index++) {
                    JSONObject obj = (JSONObject) jsonArr.opt(index);

                    if (AppMetaData.KEY_FONT_LIST_VERSION.equals(sectionKey)) {
                        appMetaData.buildCode = obj.getString("buildCode").trim();
                        appMetaData.fontListVersion = obj.getString("fontListVersion").trim();
                        appMetaData.fontListUrl = obj.getString("fontListUrl").trim();
                        appMetaData.updateDate = obj.getString("updateDate").trim();
                    }
                    if (AppMetaData.KEY_NOTIFICATION_MESSAGE.equals(sectionKey)) {
                        appMetaData.buildCode = obj.getString("buildCode").trim();
                        appMetaData.message = obj.getString("msg").trim();
                        appMetaData.messageUpdateDate = obj.getString("updateDate").trim();
                    }

                }
            }

            AppMetaData oldData = new Select().from(AppMetaData.class).executeSingle();
            // Versions are compared as integers. With no stored row the old version is -1 and the
            // update branch is taken anyway; with stored "3" and fetched "4", 3 < 4 also takes the
            // update branch.
            int oldVersion = (oldData == null || oldData.fontListVersion == null) ? -1 : Integer.parseInt(oldData.fontListVersion);
            int newVersion = (appMetaData == null || appMetaData.fontListVersion == null) ? -2 : Integer.parseInt(appMetaData.fontListVersion);

            if (oldData == null || oldVersion < newVersion) { //更新数据
                //先更新app meta data
                appMetaData.fontListCheckDate = DateHelper.getDateString();
                appMetaData.save();

                //下载font列表信息
                Log.d("NW", appMetaData.fontListUrl);
                FontListNetwork.fetchFontListFromUrl(context, appMetaData.fontListUrl);
            } else {//不高于已存储的版本
                // Equal or lower version: only the stored row's check date is refreshed. Only a
                // FontDownloadListActivity context has a list to redraw; any other context just
                // gets this date update.
                oldData.fontListCheckDate = DateHelper.getDateString();
                oldData.save();

                // show the stored font list on UI.
                if (context instanceof FontDownloadListActivity) {
                    FontDownloadListActivity activity = (FontDownloadListActivity) context;
                    activity.getTotalFontSizeLabel().setText("");
                    activity.loadFontsFromDb(oldData);
                    activity.getAdapter().notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The failure is logged as a SELECT_CONTENT event whose item name carries the JSON
            // error message.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "app_exception");
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "FontDownload_loadFontLis");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, e.getMessage());
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        Log.d("NW", "AppMetaNWDataProcessor onFailure");
        // String concatenation turns a null message into the text "null" instead of throwing.
        Log.w("NW", "" + throwable.getMessage());
    }

    @Override
    public void onFinish() {
        Log.d("NW", "AppMetaNWDataProcessor onFinish");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

}
