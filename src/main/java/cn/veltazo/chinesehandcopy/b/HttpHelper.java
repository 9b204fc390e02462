/*
 * Wraps one shared static AsyncHttpClient for GET requests, either to a given URL or to the app
 * metadata endpoint on the configured server. Replies arrive asynchronously in the handler passed
 * in.
 */
package cn.veltazo.chinesehandcopy.b;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpHelper {

    // The system property chinesehandcopy.fontserver points the app at another font server.
    private static final String SERVER = System.getProperty("chinesehandcopy.fontserver", "http://www.fontserver.example");
    private static final String APP_META_URL = SERVER + "/ChineseHandCopy/appMetaData";
    private static final String FONT_LIST_URL = SERVER + "/ChineseHandCopy/fonts/fontListFromNet7c";
    private static AsyncHttpClient client = new AsyncHttpClient();


    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }


    public static void getAppMeta(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(APP_META_URL, params, responseHandler);
    }

}
