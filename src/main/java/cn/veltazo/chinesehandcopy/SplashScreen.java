/*
 * Shows the splash layout, then after splashDelay milliseconds (1.68 s) opens WordPaper and closes
 * itself.
 */
package cn.veltazo.chinesehandcopy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {

    // Splash screen timer
    private static int splashDelay = 1680;
    private boolean firstLaunch = true;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // The Handler is created on the main thread, so the delayed openMainActivity also runs
        // there.
        super.onCreate(bundle);

        setContentView(R.layout.active_splash_screen);

        // open the main screen after splashDelay
        new Handler().postDelayed(this::openMainActivity, splashDelay);

    }

    private void openMainActivity() {
        Intent i = new Intent(this, WordPaper.class);
        startActivity(i);
        // finish() takes the splash off the back stack, so Back from the main screen does not
        // return to it.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.d.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.d.a(this);
    }

}
