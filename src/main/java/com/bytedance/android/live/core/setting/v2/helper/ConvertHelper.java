/*
 * Converts loosely typed setting values to primitives, returning the caller's default instead of
 * throwing when conversion fails. toBoolean accepts booleans, "true"/"false" text in any case, and
 * numbers or numeric text (nonzero means true) via the two private parsers. The text and long
 * converters log failures through SettingEventTracker. Every exit path calls MethodCollector.o
 * with the id given to MethodCollector.i at entry.
 */
package com.bytedance.android.live.core.setting.v2.helper;

import com.bytedance.android.live.core.setting.SettingEventTracker;
import com.bytedance.frameworks.apm.trace.MethodCollector;

public class ConvertHelper {
  public static boolean toBoolean(Object value, boolean defaultValue) {
    MethodCollector.i(35855);
    if (value != null) {
      Boolean parsed = parseBoolean(value);
      if (parsed != null) {
        boolean bool = parsed.booleanValue();
        MethodCollector.o(35855);
        return bool;
      } 
      // Reached only when the value is not a recognised boolean: "2.7" truncates to 2 and gives
      // true, while "0.4" truncates to 0 and gives false.
      Integer integer = parseInteger(value);
      if (integer != null) {
        defaultValue = false;
        if (integer.intValue() != 0)
          defaultValue = true; 
        MethodCollector.o(35855);
        return defaultValue;
      } 
    } 
    MethodCollector.o(35855);
    return defaultValue;
  }
  
  public static double toDouble(String text, double defaultValue) {
    MethodCollector.i(35964);
    try {
      // Null text throws NullPointerException, which the broad catch also turns into the default.
      defaultValue = Double.parseDouble(text);
      MethodCollector.o(35964);
      return defaultValue;
    } catch (Exception exception) {
      SettingEventTracker.log("ConvertHelper", exception);
      MethodCollector.o(35964);
      return defaultValue;
    } 
  }
  
  public static int toInt(long value, int defaultValue) {
    MethodCollector.i(36098);
    // Out-of-range input returns the default without logging, e.g. 3000000000L. In range, the
    // string round trip always parses.
    if (value > 2147483647L || value < -2147483648L) {
      MethodCollector.o(36098);
      return defaultValue;
    } 
    try {
      defaultValue = Integer.parseInt(String.valueOf(value));
      MethodCollector.o(36098);
      return defaultValue;
    } catch (Exception exception) {
      SettingEventTracker.log("ConvertHelper", exception);
      MethodCollector.o(36098);
      return defaultValue;
    } 
  }
  
  public static float toFloat(String text, float defaultValue) {
    MethodCollector.i(36104);
    try {
      defaultValue = Float.parseFloat(text);
      MethodCollector.o(36104);
      return defaultValue;
    } catch (Exception exception) {
      SettingEventTracker.log("ConvertHelper", exception);
      MethodCollector.o(36104);
      return defaultValue;
    } 
  }
  
  private static Boolean parseBoolean(Object value) {
    MethodCollector.i(36234);
    if (value instanceof Boolean) {
      MethodCollector.o(36234);
      return (Boolean)value;
    } 
    if (value instanceof String) {
      if ("true".equalsIgnoreCase((String)value)) {
        value = Boolean.valueOf(true);
        MethodCollector.o(36234);
        return (Boolean)value;
      } 
      if ("false".equalsIgnoreCase((String)value)) {
        value = Boolean.valueOf(false);
        MethodCollector.o(36234);
        return (Boolean)value;
      } 
    } 
    MethodCollector.o(36234);
    return null;
  }
  
  private static Integer parseInteger(Object value) {
    MethodCollector.i(36332);
    if (value instanceof Integer) {
      MethodCollector.o(36332);
      return (Integer)value;
    } 
    if (value instanceof java.lang.Number) {
      java.lang.Number number = (java.lang.Number)value;
      int i = number.intValue();
      MethodCollector.o(36332);
      return Integer.valueOf(i);
    } 
    if (value instanceof String)
      try {
        // Text is parsed as a double and truncated toward zero, so "-1.9" gives -1. Out-of-range
        // text such as "1e10" clamps to Integer.MAX_VALUE under Java's narrowing rules.
        Integer integer = Integer.valueOf((int)Double.parseDouble((String)value));
        MethodCollector.o(36332);
        return integer;
      } catch (NumberFormatException numberFormatException) {
        MethodCollector.o(36332);
        return null;
      }  
    MethodCollector.o(36332);
    return null;
  }
}
