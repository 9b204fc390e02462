/*
 * Turns the downloaded font list JSON into stored FontData rows and shows them in the font
 * download screen. onSuccess walks each calligraphy catalog and upserts every font by fontId
 * inside one ActiveAndroid transaction, collecting the resulting records. It then replaces the
 * shared static font list of FontDownloadListActivity and redraws its adapter. Malformed JSON
 * rolls the transaction back, puts an error text on the screen's size label and logs an analytics
 * event.
 */
package cn.veltazo.chinesehandcopy.b;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.veltazo.chinesehandcopy.FontDownloadListActivity;
import cn.veltazo.chinesehandcopy.data.FontData;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontListResponseHandler extends TextHttpResponseHandler {

    private Context context;
    private FirebaseAnalytics analytics;

    public FontListResponseHandler(Context context){
        this.context = context;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Log.d("NW", "onSuccess \n===>" + response);

        try {
            // Records are collected in catalog order (KaiShu, XingShu, CaoShu), then in array
            // order, and that is the order the list screen receives them in.
            List<FontData> fontList = new ArrayList<>();

            try {
                // Every save below runs in this transaction. If a JSONException leaves the loop
                // early, setTransactionSuccessful is skipped and endTransaction discards all rows
                // written so far.
                ActiveAndroid.beginTransaction();
                JSONObject jsonObj = new JSONObject(response);

                for (String catalog: FontData.FONT_CATALOG) {
                    JSONArray jsonArr = jsonObj.getJSONArray(catalog);

                    for (int index = 0; index < jsonArr.length(); index++) {
                        JSONObject fontObj = (JSONObject) jsonArr.opt(index);
                        // Every field is required: a missing key makes the getter throw
                        // JSONException, which aborts the whole list.
                        int fontId = fontObj.getInt("fontId");
                        String buildVersion = fontObj.getString("buildVersion");
                        String fontName = fontObj.getString("fontName");
                        String fontFileName = fontObj.getString("fontFileName");
                        String fontNameImageUrl = fontObj.getString("imgUrl");
                        String fontSourceUrl = fontObj.getString("fontSourceUrl");
                        double fileSize = fontObj.getDouble("fileSize");

                        FontData fontData = new FontData(fontId, buildVersion,fontName,fontFileName,fontNameImageUrl,fileSize,fontSourceUrl);

                        // fontId is the match key. An existing row has only its catalog fields
                        // overwritten, so its download status and enabled flag survive a refresh;
                        // a new font is saved with the defaults STATUS_SHOW and enabled.
                        FontData storedFont = new Select().from(FontData.class).where("fontId = ?", fontId).executeSingle();
                        if (storedFont != null) {
                            storedFont.buildVersion = buildVersion;
                            storedFont.fontName = fontName;
                            storedFont.fontFileName = fontFileName;
                            storedFont.fontNameImageUrl = fontNameImageUrl;
                            storedFont.fontSourceUrl = fontSourceUrl;
                            storedFont.fileSize = fileSize;
                            storedFont.save();
                        }else{
                            fontData.save();
                        }

                        // The list receives the persisted object in either case, so later status
                        // changes act on the stored row.
                        fontList.add(storedFont != null ? storedFont : fontData);
                    }
                }

                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }

            // update font download list on UI.
            try{
                // An empty reply leaves the current on-screen list untouched rather than clearing
                // it. Any exception here, including a context that is not a
                // FontDownloadListActivity, is printed and ignored, so the label update below
                // still runs.
                if (fontList.size() > 0) {
                    FontDownloadListActivity.fontList.clear();
                    FontDownloadListActivity.fontList.addAll(fontList);
                    ((FontDownloadListActivity)context).getAdapter().notifyDataSetChanged();
                }
            }catch (Exception e){e.printStackTrace();}

            if (context instanceof FontDownloadListActivity) {
                ((FontDownloadListActivity) context).getTotalFontSizeLabel().setText("");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            try {
                if (context instanceof FontDownloadListActivity) {
                    ((FontDownloadListActivity) context).getTotalFontSizeLabel().setText("数据有些问题... :(");
                }
            }catch (Exception ex){ex.printStackTrace();}

            // The analytics event has the same shape as in the metadata handler, with category
            // FontDownload_loadFontList.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "app_exception");
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "FontDownload_loadFontList");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, e.getMessage());
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onFinish() {
        Log.d("NW", "onFinish");
    }
}
