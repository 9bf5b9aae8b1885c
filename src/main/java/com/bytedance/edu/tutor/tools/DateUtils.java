/*
 * Date helpers that compare timestamps by calendar day in the default time zone and format them.
 * SimpleDateFormat is not thread-safe, so formatters are cached per thread. A ThreadLocal map
 * keyed by pattern gives each thread its own instance per pattern, and isYesterday and
 * formatMonthDay draw their formatters from that cache.
 */
package com.bytedance.edu.tutor.tools;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DateUtils {
    private static final ThreadLocal<Map<String, SimpleDateFormat>> formatCache;

    public static boolean isSameDay(long firstMillis, long secondMillis) {
        MethodCollector.i(64);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(firstMillis);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(secondMillis);
        // Fields 6 and 1 are Calendar.DAY_OF_YEAR and Calendar.YEAR; both must match. Two instants
        // one minute apart across local midnight differ in DAY_OF_YEAR and give false.
        boolean sameDay = instance.get(6) == instance2.get(6) && instance.get(1) == instance2.get(1);
        MethodCollector.o(64);
        return sameDay;
    }

    static {
        MethodCollector.i(537);
        // initialValue gives each thread its own empty HashMap on first access, so the maps are
        // never shared across threads.
        formatCache = new ThreadLocal<Map<String, SimpleDateFormat>>() {
            @Override
            protected Map<String, SimpleDateFormat> initialValue() {
                return createFormatMap();
            }

            protected Map<String, SimpleDateFormat> createFormatMap() {
                return new HashMap<>();
            }
        };
        MethodCollector.o(537);
    }

    /**
     * The returned formatter belongs to the calling thread's cache and must not be handed to
     * another thread. It keeps the default locale and time zone in effect when it was first
     * created on that thread.
     */
    public static SimpleDateFormat getFormat(String pattern) {
        MethodCollector.i(145);
        Map<String, SimpleDateFormat> map = formatCache.get();
        SimpleDateFormat simpleDateFormat = map.get(pattern);
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern);
            map.put(pattern, simpleDateFormat);
        }
        MethodCollector.o(145);
        return simpleDateFormat;
    }

    private static long getTodayStartMillis() {
        MethodCollector.i(159);
        Calendar instance = Calendar.getInstance();
        // Fields 11, 13, 12 and 14 are HOUR_OF_DAY, SECOND, MINUTE and MILLISECOND. Zeroing them
        // gives local midnight at the start of today; HOUR_OF_DAY is used so the AM/PM setting
        // does not matter.
        instance.set(11, 0);
        instance.set(13, 0);
        instance.set(12, 0);
        instance.set(14, 0);
        long timeInMillis = instance.getTimeInMillis();
        MethodCollector.o(159);
        return timeInMillis;
    }

    public static boolean isToday(long timeMillis) {
        MethodCollector.i(274);
        long todayStartMillis = getTodayStartMillis();
        Calendar tomorrowStart = Calendar.getInstance();
        tomorrowStart.setTimeInMillis(todayStartMillis);
        // Field 5 is Calendar.DATE; add rolls over month and year ends.
        tomorrowStart.add(5, 1);
        // The window is [midnight today, midnight tomorrow), which is not always 24 hours.
        boolean today = timeMillis >= todayStartMillis && timeMillis < tomorrowStart.getTimeInMillis();
        MethodCollector.o(274);
        return today;
    }

    public static boolean isYesterday(long timeMillis) {
        MethodCollector.i(351);
        Date date = new Date(timeMillis);
        SimpleDateFormat format = getFormat("yyyyMMdd");
        Calendar instance = Calendar.getInstance();
        // Moves "now" back one calendar day. Only the yyyyMMdd string of this instant and of
        // timeMillis decides the result.
        instance.add(5, -1);
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        boolean equals = format.format(date).equals(format.format(instance.getTime()));
        MethodCollector.o(351);
        return equals;
    }

    public static String formatMonthDay(long timeMillis) {
        MethodCollector.i(441);
        // Month 3, day 7 formats as "03 / 07", with the spaces around the slash kept literally.
        String format = getFormat("MM / dd").format(new Date(timeMillis));
        MethodCollector.o(441);
        return format;
    }
}
