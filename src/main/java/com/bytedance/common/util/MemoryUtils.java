/*
 * Reads total device memory from an ActivityManager.MemoryInfo through a helper picked once at
 * class load by API level. On 16 and above it returns totalMem; below that it returns 0.
 */
package com.bytedance.common.util;

import android.app.ActivityManager;
import android.os.Build;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class MemoryUtils {
  private static LegacyMemoryHelper provider;

  static {
    MethodCollector.i(22766);
    if (Build.VERSION.SDK_INT >= 16) {
      provider = new ModernMemoryHelper();
    } else {
      provider = new LegacyMemoryHelper();
    }
    MethodCollector.o(22766);
  }

  public static long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
    MethodCollector.i(22666);
    long total = provider.getTotalMemory(memoryInfo);
    MethodCollector.o(22666);
    return total;
  }

  private static class LegacyMemoryHelper {
    public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
      // Below API 16 the result is always 0, whatever memoryInfo holds.
      return 0;
    }
  }

  private static class ModernMemoryHelper extends LegacyMemoryHelper {
    private ModernMemoryHelper() {
      super();
    }

    @Override
    public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
      // A null memoryInfo throws NullPointerException here.
      return memoryInfo.totalMem;
    }
  }
}
