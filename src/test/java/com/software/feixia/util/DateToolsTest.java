/*
 * Checks DateTools' countdown: getTimeDelta(end, now) in seconds, and formatSecond2Day as
 * days:hh:mm:ss.
 */
package com.software.feixia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateToolsTest {

    @Test
    public void countdownFromEndAndNow() {
        int s = DateTools.getTimeDelta("2024/03/02 01:02:05", "2024/03/01 00:00:00");
        // 1 day plus 1 h 2 min 5 s is 86400 + 3725 seconds.
        assertEquals(86400 + 3725, s);
        assertEquals("1:01:02:05", DateTools.formatSecond2Day(s));
        assertEquals("0:00:00:09", DateTools.formatSecond2Day(9));
    }

    @Test
    public void endedOrBadTimeShowsZero() {
        assertEquals("0:00:00:00", DateTools.formatSecond2Day(
                DateTools.getTimeDelta("2024/03/01 00:00:00", "2024/03/01 00:00:10")));
        assertEquals(0, DateTools.getTimeDelta("", "2024/03/01 00:00:00"));
    }
}
