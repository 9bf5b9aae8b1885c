/*
 * Holds one optional Provider in a static field and forwards init and fetch calls to it. When no
 * provider is set, initProvider returns early and fetchValue returns null, so ExperimentManager's
 * lookups move on to their next source.
 */
package com.bytedance.experiment;

import android.app.Application;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.lang.reflect.Type;

public final class ProviderHolder {
  private static Provider provider;

  static void initProvider(Application context, SettingsSource settings,
      DefaultsProvider defaultsProvider, ExperimentClient libra) {
    MethodCollector.i(27948);
    if (provider == null) {
      MethodCollector.o(27948);
      return;
    }
    provider.init(context, settings, defaultsProvider, libra);
    MethodCollector.o(27948);
  }

  static <T> T fetchValue(String key, Type type) {
    MethodCollector.i(28048);
    if (provider == null) {
      MethodCollector.o(28048);
      return null;
    }
    T value = provider.fetch(key, type);
    MethodCollector.o(28048);
    return value;
  }

  /**
   * Receives the same arguments as initProvider and answers typed lookups by key, returning null
   * when it has no value.
   */
  public interface Provider {
    void init(Application context, SettingsSource settings, DefaultsProvider defaultsProvider,
        ExperimentClient experimentClient);

    <T> T fetch(String key, Type type);
  }
}
