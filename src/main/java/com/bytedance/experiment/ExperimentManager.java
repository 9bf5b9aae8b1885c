/*
 * Serves experiment values for string keys from several sources once a single background
 * initialization has finished. init schedules that initialization once under a lock, building the
 * client and handing the settings source and client to ProviderHolder. Every lookup first calls
 * ensureInit, which blocks on the scheduled task and throws if init was never called. getValue
 * tries a sticky cache, then the provider, then the Libra and settings sources in an order set by
 * setLibraFirst, then the client, then the caller's default. Each answer passes through
 * recordExposure, which caches it, notes the source that produced it and passes it to a reporter
 * when one is set.
 */
package com.bytedance.experiment;

import android.app.Application;

import com.bytedance.experiment.setup.ExperimentConfig;
import com.bytedance.experiment.setup.ExperimentSetup;
import com.bytedance.experiment.model.ExperimentDescriptor;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Future;

public class ExperimentManager {

  /**
   * Assigned inside the background task, so it is only dependable after ensureInit has returned.
   */
  public static volatile ExperimentClient client;

  public static SettingsSource settings;
  public static String userId;

  private static FallbackProvider fallback;
  /**
   * Set once, under lock, by the first init call; ensureInit waits on it.
   */
  private static volatile Future initFuture;

  private static ExperimentReporter reporter;

  public static FallbackProvider getFallback() {
    return fallback;
  }

  public static void setConfig(ExperimentConfig cfg, boolean useSSR, boolean isBuiltin) {
    ExperimentSetup.configure(cfg, useSSR, isBuiltin);
  }

  /**
   * key -> value cached for sticky lookups
   */
  final static Map<String, Object> stickyValues = new ConcurrentHashMap<String, Object>();

  /**
   * Both flags are set together in init, so either one being true means the task has been
   * submitted.
   */
  private static volatile boolean initScheduled = false;
  private static volatile boolean initialized = false;
  /**
   * Becomes true at the end of the background task, before a stored userId is applied.
   */
  public static volatile boolean ready = false;
  /**
   * Guards the one-time scheduling in init and lets ensureInit wait for it.
   */
  private static Object lock = new Object();
  public static Map<String, String> tags = new ConcurrentHashMap<String, String>();
  public static Set<String> extraKeys = new ConcurrentSkipListSet<String>();
  /**
   * When true, ensureInit waits up to 10 seconds for init to be called instead of failing at once.
   */
  private static boolean waitForInit = false;
  /**
   * Chooses whether Libra is asked before or after the settings source in getValue.
   */
  private static boolean preferLibra = false;

  /**
   * Attaches app hooks on every call. Only the first call schedules the background setup. A later
   * call with a non-null settingsSource swaps in that source and runs provider init again on the
   * caller's thread, using whatever client exists at that moment.
   */
  public static void init(final Application application, final String clientKey, final boolean flag,
      final SettingsSource settingsSource, final DefaultsProvider defaultsProvider,
      final ErrorListener errorListener, final LogListener logListener) {
    AppHooks.instance.attach(application);
    if (!initScheduled) {
      synchronized (lock) {
        if (!initScheduled) {
          initFuture = TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
              client = new ExperimentClient(application, clientKey, flag, defaultsProvider, errorListener, logListener, tags, extraKeys);
              settings = settingsSource;
              ProviderHolder.initProvider(application, settingsSource, defaultsProvider,
                  client);
              ready = true;
              // A userId set before the task runs is pushed to the new client here; one set later
              // is not.
              if (userId != null) client.setUserId(userId);
            }
          });
          // The flags are set inside the lock after submission, so a second init caller that
          // passes the outer check still skips submission at the inner one.
          initScheduled = true;
          initialized = true;
        }
        // Wakes any thread parked in ensureInit's lock.wait.
        lock.notifyAll();
      }
    } else if (settingsSource != null) {
      settings = settingsSource;
      ProviderHolder.initProvider(application, settingsSource, defaultsProvider,
          client);
    }
  }

  public static void ensureInit() {
    // The non-short-circuit | of the two flags is false only when init has not yet been called.
    if (((initScheduled | initialized) == false) && waitForInit) {
      synchronized (lock) {
        // Rechecked under the lock so a notifyAll issued between the outer check and the wait is
        // not missed.
        if ((initScheduled | initialized) == false) {
          try {
            // Bounded wait of 10000 ms. An interrupt is swallowed and control falls through to the
            // null check below.
            lock.wait(10000);
          } catch (InterruptedException e) {
          }
        }
      }
    }
    // Reached when init was never called, or when the 10-second wait ended first.
    if (initFuture == null)
      throw new RuntimeException("ExperimentManager has not been init");
    try {
      // Blocks until the background setup finishes. Any failure in the task, or an interrupt, is
      // rethrown wrapped in a RuntimeException.
      initFuture.get();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static String getString(String key) {
    ensureInit();
    return client.getString(key);
  }

  public static void resetOverrides() {
    ensureInit();
    // Passing null to setOverrides is how overrides are cleared.
    client.setOverrides(null);
  }

  public static void setLibraFirst(boolean preferLibra) {
    ExperimentManager.preferLibra = preferLibra;
  }

  /**
   * Example with preferLibra false: if the provider returns null and settings has the key, the
   * settings value is returned under the source label "setting" and Libra is never asked.
   */
  public static <T> T getValue(String key, Type type,
      T def, boolean useObj,
      boolean useObjCache, boolean immediately, boolean useRemote,
      ExperimentDescriptor<T> descriptor) {
    ensureInit();
    // The cached value is used only when its runtime class is exactly the requested type; a
    // subclass instance or a parameterized type never matches, so the lookup falls through to the
    // other sources.
    if (useObjCache
        && stickyValues.containsKey(key)
        && stickyValues.get(key).getClass() == type) {
      try {
        // When immediately is true, the exposure is reported to the client even for a cached
        // value.
        if (immediately) client.expose(key);
        return ExperimentManager.recordExposure(key, (T) stickyValues.get(key), useObjCache, "sticky", descriptor);
      } catch (Exception e) {
        // fall through to the other sources
      }
    }
    // With useObj false, no source is consulted and the default is returned under the label
    // "enable".
    if (!useObj) {
      return ExperimentManager.recordExposure(key, def, useObjCache, "enable", descriptor);
    }
    T ret = null;

    // The provider is asked first and yields null when none is installed.
    ret = (T) ProviderHolder.fetchValue(key, type);
    if (ret != null) return ExperimentManager.recordExposure(key, ret, useObjCache, "panel", descriptor);

    if (preferLibra) {
      ret = (T) client.getLibraValue(key, type, null, immediately, useRemote);
      if (ret != null) return ExperimentManager.recordExposure(key, ret, useObjCache, "libra", descriptor);
    }

    // Skipped while settings is still null, which is the case before the background task has run.
    if (settings != null) {
      ret = (T) settings.getSetting(key, type, null);
      if (ret != null) return ExperimentManager.recordExposure(key, ret, useObjCache, "setting", descriptor);
    }

    if (!preferLibra) {
      ret = (T) client.getLibraValue(key, type, null, immediately, useRemote);
      if (ret != null) return ExperimentManager.recordExposure(key, ret, useObjCache, "libra", descriptor);
    }

    // The client value is the last source before the default, and the only one given the
    // descriptor.
    ret = (T) client.getClientValue(key, descriptor, immediately);
    if (ret != null) return ExperimentManager.recordExposure(key, ret, useObjCache, "client", descriptor);
    // def may be null, and a null default is never written to the sticky cache.
    return ExperimentManager.recordExposure(key, def, useObjCache, "default", descriptor);
  }

  /**
   * Last source label recorded for each key, overwritten on every lookup.
   */
  final private static Map<String, String> sources = new ConcurrentHashMap<String, String>();
  /**
   * Callers pass their useObjCache flag as useObj, so only lookups that allow the cache add to
   * stickyValues.
   */
  static <T> T recordExposure(String key, T ret, boolean useObj, String source, ExperimentDescriptor<T> descriptor) {
    if (useObj && ret != null) {
      stickyValues.put(key, ret);
    }
    sources.put(key, source);
    if (reporter != null)
      reporter.report(key, ret, source, getString(key), descriptor == null ? null : descriptor.extra);
    return ret;
  }

}
