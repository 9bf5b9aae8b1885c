/*
 * Holds one process-wide set of push components (settings, cache, message dispatcher, reporter,
 * config and router) built from an Android Context. Every getter returns null until init has run
 * with a non-null context, and the first such call builds all components once.
 */
package com.vivo.push.restructure;

import android.content.Context;

import com.vivo.push.Router;
import com.vivo.push.RouterImpl;
import com.vivo.push.config.PushConfig;
import com.vivo.push.restructure.cache.Cache;
import com.vivo.push.restructure.cache.CacheImpl;
import com.vivo.push.restructure.component.Reporter;
import com.vivo.push.restructure.component.ReporterImpl;
import com.vivo.push.restructure.component.Settings;
import com.vivo.push.restructure.component.SettingsImpl;
import com.vivo.push.restructure.node.MessageDispatcher;
import com.vivo.push.util.SettingsStorage;

public final class PushContext {

  private MessageDispatcher dispatcher;

  private Context context;

  private Settings settings;

  private PushConfig pushConfig;
  private Cache cache;

  private Reporter reporter;

  private Router router;

  //Lazy Singleton
  private static final class InstanceHolder {
    static PushContext INSTANCE = new PushContext();
  }

  private PushContext() {
  }

  /**
   * Class initialization of the holder creates the single instance on the first call, without
   * locking here.
   */
  public static PushContext getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A null context is ignored, and only the first non-null context is kept, so later calls with
   * another context change nothing. Settings are built before the cache and the router, and the
   * config before the router, because those constructors take them as arguments.
   */
  public final synchronized void init(Context context) {
    if (context == null) {
      return;
    }
    if (this.context == null) {
      if (context != null) {
        this.context = context;
      }
      SettingsStorage storage = new SettingsStorage(context);
      this.settings = new SettingsImpl(storage);
      this.cache = new CacheImpl(this.settings);
      this.dispatcher = new MessageDispatcher();
      this.reporter = new ReporterImpl();
      this.pushConfig = new PushConfig(context);
      this.router = new RouterImpl(this.pushConfig, this.getSettings());
    }
  }

  public final synchronized Context getContext() {
    return this.context;
  }

  public final Cache getCache() {
    return this.cache;
  }

  public final MessageDispatcher getDispatcher() {
    return this.dispatcher;
  }

  public final synchronized Settings getSettings() {
    return this.settings;
  }

  public final Reporter getReporter() {
    return this.reporter;
  }

  public final PushConfig getPushConfig() {
    return this.pushConfig;
  }

  public final Router getRouter() {
    return this.router;
  }
}
