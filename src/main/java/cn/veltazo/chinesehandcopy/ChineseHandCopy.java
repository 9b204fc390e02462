package cn.veltazo.chinesehandcopy;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.analytics.Tracker;

/**
 * Starts the database when the app starts and holds the app's analytics tracker.
 */
public class ChineseHandCopy extends Application {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }

    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
