package cn.veltazo.chinesehandcopy.c;

import cn.veltazo.chinesehandcopy.util.AppUtils;

public class DateHelper {

    /**
     * Today's date, in the form AppUtils.daysBetween reads.
     */
    public static String getDateString() {
        return AppUtils.currentDate();
    }
}
