/*
 * Countdown helpers. getTimeDelta turns two timestamps in one fixed pattern into the seconds
 * between them, and formatSecond2Day prints such a count as days plus clock time.
 */
package com.software.feixia.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTools {

	/** end - now，单位秒；格式 yyyy/MM/dd HH:mm:ss，无法解析时为0 */
	public static int getTimeDelta(String end, String now) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
		try {
			// The millisecond difference is divided by 1000 and then cast to int.
			return (int) ((f.parse(end).getTime() - f.parse(now).getTime()) / 1000);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 秒 → d:hh:mm:ss，已结束时为 0:00:00:00 */
	public static String formatSecond2Day(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Example: 90061 seconds is 1 day, 1 hour, 1 minute and 1 second, printed as "1:01:01:01".
		return String.format(Locale.CHINA, "%d:%02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24,
				seconds / 60 % 60, seconds % 60);
	}
}
