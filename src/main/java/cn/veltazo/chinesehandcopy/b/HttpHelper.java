package cn.veltazo.chinesehandcopy.b;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpHelper {

    private static final String APP_META_URL = "http://www.fontserver.example/ChineseHandCopy/appMetaData";
    private static final String FONT_LIST_URL = "http://www.fontserver.example/ChineseHandCopy/fonts/fontListFromNet7c";
    private static AsyncHttpClient client = new AsyncHttpClient();


    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }


    public static void getAppMeta(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(APP_META_URL, params, responseHandler);
    }

}
