package cn.veltazo.chinesehandcopy.util;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Today's date as yyyy-MM-dd.
     */
    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Whole days from date2 to date1, both in the given format: a date of yesterday against today
     * gives 1.
     */
    public static long daysBetween(String format, String date1, String date2) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        // UTC has no daylight saving, so two dates are always whole days apart.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return TimeUnit.MILLISECONDS.toDays(dateFormat.parse(date1).getTime() - dateFormat.parse(date2).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
