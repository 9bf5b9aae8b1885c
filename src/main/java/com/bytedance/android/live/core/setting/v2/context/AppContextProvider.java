/*
 * Supplies an application Context by preferring the Application held by SettingEventTracker and,
 * only when that is null, looking up the process's current Application by reflection. A failed
 * lookup is logged and returns null.
 */
package com.bytedance.android.live.core.setting.v2.context;

import android.app.Application;
import android.content.Context;

import com.bytedance.android.live.core.setting.SettingEventTracker;
import com.bytedance.frameworks.apm.trace.MethodCollector;

public class AppContextProvider {
  public static Context getContext() {
    MethodCollector.i(35754);
    if (SettingEventTracker.getApplication() == null) {
      Application application = getCurrentApplication();
      MethodCollector.o(35754);
      return application;
    }
    Application application = SettingEventTracker.getApplication();
    MethodCollector.o(35754);
    return application;
  }

  // Falls back to ActivityThread.currentApplication() via reflection
  private static Application getCurrentApplication() {
    MethodCollector.i(35848);
    Application application;
    try {
      // The hidden framework class is reached by name, so a missing class or method, or an
      // invocation error, lands in the broad catch below.
      application = (Application)Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, (Object[]) null);
    } catch (Exception exception) {
      SladarLogger.INSTANCE.logException(exception);
      MethodCollector.o(35848);
      return null;
    }
    MethodCollector.o(35848);
    return application;
  }
}
