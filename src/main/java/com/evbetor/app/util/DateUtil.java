package com.evbetor.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the app stores them: "yyyy-MM-dd" days, "yyyy-MM-dd HH:mm:ss" timestamps, epoch
 * milliseconds, all in the device's time zone.
 */
public class DateUtil {

  private static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss";

  public static String formatDate(long millis) {
    return format(millis, "yyyy-MM-dd");
  }

  public static String toTimestamp(long millis) {
    return format(millis, TIMESTAMP);
  }

  public static String now() {
    return format(System.currentTimeMillis(), "HH:mm");
  }

  public static long currentTimestamp() {
    return System.currentTimeMillis();
  }

  /**
   * 0 when the text is missing or does not match the pattern.
   */
  public static long toMillis(String date, String pattern) {
    try {
      return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
    } catch (ParseException | NullPointerException e) {
      return 0;
    }
  }

  public static long startOfDay(long millis) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis();
  }

  public static boolean isSameDay(long first, long second) {
    return startOfDay(first) == startOfDay(second);
  }

  public static boolean isSameDate(String first, String second, String pattern) {
    return isSameDay(toMillis(first, pattern), toMillis(second, pattern));
  }

  /**
   * Whether the timestamp lies less than the given time before now.
   */
  public static boolean isRecent(String timestamp, int amount, TimeUnit unit) {
    return isRecentDate(timestamp, TIMESTAMP, amount, unit);
  }

  public static boolean isRecentDate(String date, String pattern, int amount, TimeUnit unit) {
    long millis = toMillis(date, pattern);
    return millis > 0 && System.currentTimeMillis() - millis < unit.toMillis(amount);
  }

  /**
   * A date is expired once its day is over.
   */
  public static boolean isExpired(String date, String pattern) {
    return startOfDay(toMillis(date, pattern)) < startOfDay(System.currentTimeMillis());
  }

  private static String format(long millis, String pattern) {
    return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
  }
}
