package com.syrelia.rednews.calendar;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarUtils {
	private static String TAG = "CalendarTools";

    // A recurrence rule's UNTIL takes the basic UTC form, e.g. 20250309T160000Z.
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * 生成以秒为单位的持续时间（如 "P3600S"）
     * @param startTime 开始时间（毫秒）
     * @param endTime   结束时间（毫秒）
     * @return          持续时间字符串
     */
	public static String formatDuration(long startTime, long endTime) {
		// Integer division drops the sub-second remainder. A 5,400,500 ms span gives "P5400S", and
		// equal times give "P0S".
		int durationSecond = (int) ((endTime - startTime) / 1000L);
		return "P" + durationSecond + "S";
	}

    /**
     * 构建周期性事件
     * @param repeatType     重复类型（1 每天，2 每周，3 每两周，4 每月，5 每年）
     * @param untilSecond    重复截止时间（秒），为 0 时不设截止
     * @return               重复规则字符串
     */
	public static String buildRecurrenceRule(int repeatType, long untilSecond) {
		String specialInterval = null;
		// Only types 1 to 5 set a frequency.
		switch (repeatType) {
			case 1:
			specialInterval = "FREQ=DAILY;";
			break;
			case 2:
			specialInterval = "FREQ=WEEKLY;";
			break;
			case 3:
			specialInterval = "FREQ=WEEKLY;INTERVAL=2;";
			break;
			case 4:
			specialInterval = "FREQ=MONTHLY;";
			break;
			case 5:
			specialInterval = "FREQ=YEARLY;";
			break;
		}
		String ruleStr = null;
		if (untilSecond != 0L) {
			// The value is read as epoch seconds, rounded down to the local day start, then formatted
			// with DATE_FORMAT in UTC.
			ruleStr = formatDate(toEpochSeconds(toCalendar(untilSecond)) * 1000L);
		}
		if (!TextUtils.isEmpty(ruleStr)) {
            specialInterval += "UNTIL=" + ruleStr + ";";
		}
        return specialInterval;
	}

    public static Calendar toCalendar(long timeInSeconds) {
        Calendar resultCalendar = Calendar.getInstance();
        resultCalendar.setTimeInMillis(timeInSeconds * 1000L);
        return resultCalendar;
    }

	public static String formatDate(long milliseconds) {
		return DATE_FORMAT.format(new Date(milliseconds));
	}

    public static long toEpochSeconds(Calendar calendar) {
        long date = calendar.getTime().getTime();
        String timeZorn = calendar.getTimeZone().getID();
        if (TextUtils.isEmpty(timeZorn)) {
            timeZorn = "GMT+8";
        }
        TimeZone timeZone = TimeZone.getTimeZone(timeZorn);
        // Truncates to the local day start: with GMT+8, 97,200,000 ms (11:00 local) becomes
        // 97,200,000 - (97,200,000 + 28,800,000) % 86,400,000 = 57,600,000 ms.
        long reminderTime = date - (date + timeZone.getOffset(date)) % TimeUnit.DAYS.toMillis(1L);
        return reminderTime / 1000L;
    }
}
