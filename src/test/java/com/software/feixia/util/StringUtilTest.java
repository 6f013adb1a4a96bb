/*
 * Checks StringUtil's price formatting and its phone, password and number rules under Robolectric.
 */
package com.software.feixia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void priceHasTwoDecimals() {
        assertEquals("12.50", StringUtil.StringTodouble2("12.5"));
        assertEquals("3.00", StringUtil.StringTodouble2("3"));
        // Text that isn't a number gives an empty string, not an error.
        assertEquals("", StringUtil.StringTodouble2("abc"));
    }

    @Test
    public void phonePasswordAndNumberRules() {
        assertTrue(StringUtil.isMobileNO("13812345678"));
        // Ten digits fail, and so do eight digits starting with 9; null gives false.
        assertFalse(StringUtil.isMobileNO("1381234567"));
        assertFalse(StringUtil.isMobileNO("91234567"));
        assertFalse(StringUtil.isMobileNO(null));

        assertTrue(StringUtil.isPwdNo("abc123"));
        // These cases pass at 6 and 16 characters and fail at 5 and 17, with a space, or with
        // Chinese letters.
        assertTrue(StringUtil.isPwdNo("abcdefgh12345678"));
        assertFalse(StringUtil.isPwdNo("abc12"));
        assertFalse(StringUtil.isPwdNo("abcdefgh123456789"));
        assertFalse(StringUtil.isPwdNo("abc 123"));
        assertFalse(StringUtil.isPwdNo("密码123456"));

        assertTrue(StringUtil.isNum("12"));
        assertFalse(StringUtil.isNum("1.5"));
        // Only plain digits pass: a decimal point, a sign or empty text fails, and so does an
        // 11-digit run.
        assertFalse(StringUtil.isNum("-3"));
        assertFalse(StringUtil.isNum(""));
        assertFalse(StringUtil.isNum("99999999999"));
    }
}
