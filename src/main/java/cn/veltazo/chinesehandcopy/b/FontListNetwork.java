package cn.veltazo.chinesehandcopy.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FontListNetwork {

    /**
     * The type of the active network, or -1 when there is no connection.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isConnected()) ? info.getType() : -1;
    }

    /**
     * Asks the font server for the app meta data; its handler then fetches the font list when it
     * is newer.
     */
    public static void fetchFontList(Context context) {
        HttpHelper.getAppMeta(null, new AppMetaResponseHandler(context));
    }

    public static void fetchFontListFromUrl(Context context, String url) {
        HttpHelper.get(url, null, new FontListResponseHandler(context));
    }
}
