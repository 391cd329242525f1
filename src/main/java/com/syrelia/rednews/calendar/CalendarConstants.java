/*
 * Holds the calendar provider content URIs and account defaults that the reminder code shares.
 */
package com.syrelia.rednews.calendar;

import android.net.Uri;
import android.provider.CalendarContract;

/**
 * 类说明：存放一些日历提醒常用到的一些常量
 */
public class CalendarConstants {
	/**
	 * Aliases of the platform CalendarContract content URIs, fixed when the class loads.
	 */
	public final static Uri CALENDARS_URI = CalendarContract.Calendars.CONTENT_URI;
	public final static Uri EVENTS_URI = CalendarContract.Events.CONTENT_URI;
	public final static Uri INSTANCES_URI = CalendarContract.Instances.CONTENT_URI;
	public final static Uri REMINDERS_URI = CalendarContract.Reminders.CONTENT_URI;

	/**
	 * These are non-final statics, so reassigning one changes the value that every later reader
	 * sees.
	 */
	public static String accountName = "test";
	public static String accountEmail = "test@gmail.com";
	public static String accountType = "com.android.exchange";
	public static String accountDisplayName = "测试账户";
	public static String accountId = "700";
}
