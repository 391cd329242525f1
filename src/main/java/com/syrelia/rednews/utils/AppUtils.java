package com.syrelia.rednews.utils;

import java.util.Calendar;

public class AppUtils {
    private static long lastClickTime;

    /**
     * Same rule as ClickUtils.isFastClick, but with a 2000 ms window and a separate timestamp.
     */
    public static boolean isFastClick() {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        if (time - lastClickTime > 2 * 1000) {
            lastClickTime = time;
            return false;
        }
        return true;
    }
}
