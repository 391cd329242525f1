/*
 * Debounces taps: isFastClick returns true for any tap no more than 1000 ms after the last
 * accepted one.
 */
package com.syrelia.rednews.utils;

import java.util.Calendar;

public class ClickUtils {
    private static long lastClickTime;

    /**
     * 最新点击按钮，防止重复点击
     */
    public static boolean isFastClick() {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        // Only accepted taps move lastClickTime. Taps at 0, 500, 1000 and 1500 ms are accepted
        // only at 0 and 1500.
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
            return false;
        }
        return true;
    }


}
