/*
 * Checks the static helpers of PhoneUtils against fixed expected outputs, running under
 * Robolectric so that Android resources resolve. Every test stands alone. Only the call-time test
 * builds an activity, to read the localised day labels. Dates there are computed from the current
 * clock, so the cases are chosen to hold whatever day the suite runs.
 */
package com.example.oldmanphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.phone.util.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Rules under the calls, notices and announcements: phone number forms, digit clips, call times, md5, times of day
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void phoneNumbersAreNormalisedAndExpanded() {
        assertEquals("13800138000", PhoneUtils.normalizePhone("+86 138-0013-8000"));
        assertEquals("+86", PhoneUtils.normalizePhone("+86"));
        // Five variants come back in a fixed order; a short number such as 9-5555 still gives
        // five, with the stripped digits repeated and the original form last.
        assertArrayEquals(new String[]{"13800138000", "138-0013-8000", "+8613800138000", "+86138-0013-8000", "+86 13800138000"},
                PhoneUtils.phoneVariants("+86 13800138000"));
        assertArrayEquals(new String[]{"95555", "95555", "95555", "95555", "9-5555"}, PhoneUtils.phoneVariants("9-5555"));
    }

    @Test
    public void digitsBecomeClipIndexes() {
        String[] numbers = {"7", "07", "10", "15", "20", "37"};
        // Each number maps to clips read aloud: 37 gives 3, the ten clip 10, then 7; 20 has no
        // unit clip, 15 no leading one, and a leading zero in 07 is kept.
        int[][] clips = {{7}, {0, 7}, {10}, {10, 5}, {2, 10}, {3, 10, 7}};
        for (int i = 0; i < numbers.length; i++) {
            assertArrayEquals(numbers[i], clips[i], PhoneUtils.digitsToSoundIds(numbers[i]));
        }
    }

    /**
     * Builds a timestamp at 08:05 the given number of days back, in the form formatCallTime
     * parses.
     */
    private static String ago(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 5);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(day.getTime());
    }

    @Test
    public void callTimesAreShownRelativeToToday() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Today has no label, leaving only a space before the time.
        assertEquals(" 08:05", PhoneUtils.formatCallTime(ago(0)));
        assertEquals(main.getString(R.string.yesterday) + " 08:05", PhoneUtils.formatCallTime(ago(1)));
        assertEquals(main.getString(R.string.daybefore) + " 08:05", PhoneUtils.formatCallTime(ago(2)));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Skipped in the first three days of the year, when January 1 would get a relative label
        // instead.
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > 3) {
            assertEquals("01/01 08:05", PhoneUtils.formatCallTime(year + "-01-01 08:05"));
        }
        // An earlier year keeps its year in the output.
        assertEquals((year - 1) + "/06/15 23:59", PhoneUtils.formatCallTime((year - 1) + "-06-15 23:59"));
        // Text that is not a timestamp comes back unchanged.
        assertEquals("昨天下午", PhoneUtils.formatCallTime("昨天下午"));
    }

    @Test
    public void md5IsThirtyTwoPaddedHexDigits() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", PhoneUtils.md5(""));
    }

    @Test
    public void dayPeriodChangesAtEachBoundary() {
        String[] periods = {"凌晨", "凌晨", "早上", "上午", "上午", "中午", "下午", "下午", "傍晚", "晚上", "晚上"};
        // The hours sit on both sides of each boundary, such as 5 and 6 giving different periods.
        int[] hours = {0, 5, 6, 7, 11, 12, 13, 17, 18, 19, 23};
        for (int i = 0; i < hours.length; i++) {
            assertEquals(String.valueOf(hours[i]), periods[i], PhoneUtils.dayPeriod(hours[i]));
        }
    }

    @Test
    public void nextHourMillisFallsOnTheComingHour() {
        long now = System.currentTimeMillis();
        long next = PhoneUtils.nextHourMillis();
        // The extra second allows for the clock moving between the two reads.
        assertTrue(next > now && next <= now + 3600000 + 1000);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next);
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
    }
}
