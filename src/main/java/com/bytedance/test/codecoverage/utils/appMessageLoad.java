/*
 * Reads host build metadata (repo id, time interval, branch, commit, UUID) from the asset
 * byte_cov/main.properties into static fields, so the values are shared by every instance in the
 * process. The static flag appMessageLoadHasInit makes only the first constructed instance load;
 * later instances, whatever Context they pass, read the values that first load left. Keys that are
 * missing, empty or unreadable keep the defaults, and timeInterval stays null. The plugin-related
 * methods return empty results.
 */
package com.bytedance.test.codecoverage.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.google.gson.l;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class appMessageLoad {
  private Context mContext;
  /**
   * Set only by the two-argument constructor.
   */
  private boolean MiraMonitorStatus = true;
  private static String HOST_APP_NAME = "tt_bytecov";
  private static String timeInterval;

  private static String HOST_GIT_BRANCH = "test_jacoco";
  private static String HOST_GIT_COMMIT = "ecf00a5_20141205";
  private static String UUID = "";


  public appMessageLoad(Context context) {
    MethodCollector.i(21243);
    this.mContext = context;
    if (!appMessageLoadHasInit) {
      jacocoHostMessageLoad();
      jacocoPluginMessageLoad();
      appMessageLoadHasInit = true;
    }
    MethodCollector.o(21243);
  }

  /**
   * Unlike the one-argument constructor, it skips jacocoPluginMessageLoad; whichever constructor
   * runs first sets the flag, so later ones load nothing.
   */
  public appMessageLoad(Context context, boolean status) {
    MethodCollector.i(21281);
    this.mContext = context;
    MiraMonitorStatus = status;
    if (!appMessageLoadHasInit) {
      jacocoHostMessageLoad();
      appMessageLoadHasInit = true;
    }
    MethodCollector.o(21281);
  }

  private void jacocoHostMessageLoad() {
    MethodCollector.i(21332);
    // 从assets中加载配置文件
    Properties properties = new Properties();
    AssetManager assetManager = mContext.getAssets();
    InputStream inputStream = null;
    try {
      // The inner finally closes the stream even when load fails; an IOException from open, load
      // or close is handled by the outer catch.
      try {
        // 打开配置文件的输入流
        inputStream = assetManager.open("byte_cov/main.properties");
        // 使用Properties的load方法加载properties文件
        properties.load(inputStream);
      } finally {
        if (inputStream != null) {
          inputStream.close();
        }
      }
    } catch (IOException e) {
      // 配置文件读取失败时保留默认值
      MethodCollector.o(21332);
      // All static fields keep their defaults, and the constructor still sets the init flag, so a
      // missing asset is never retried.
      return;
    } catch (RuntimeException | Error e) {
      // MethodCollector.o is also called before rethrowing unchecked throwables so that every i
      // call has a matching o.
      MethodCollector.o(21332);
      throw e;
    }

    // getProperty with a "" default treats absent and empty keys alike, so only non-empty values
    // replace the defaults.
    if (!properties.getProperty("GITREPO_ID", "").equals("")) {
      HOST_APP_NAME = properties.getProperty("GITREPO_ID");
    }

    if (!properties.getProperty("TIME_INTERVAL", "").equals("")) {
      timeInterval = properties.getProperty("TIME_INTERVAL");
    }

    if (!properties.getProperty("BRANCH_BUILD", "").equals("")) {
      HOST_GIT_BRANCH = properties.getProperty("BRANCH_BUILD");
      // replaceAll takes a regex, but "/" is literal here: a branch "feature/login" becomes
      // "feature-login".
      HOST_GIT_BRANCH = HOST_GIT_BRANCH.replaceAll("/", "-");
    }

    if (!properties.getProperty("COMMIT_BUILD", "").equals("")) {
      HOST_GIT_COMMIT = properties.getProperty("COMMIT_BUILD");
    }

    if (!properties.getProperty("UUID", "").equals("")) {
      UUID = properties.getProperty("UUID");
    }
    MethodCollector.o(21332);
  }

  private static Map<String, String> PLUGIN_MESSAGE_MAP = new HashMap<>();

  /**
   * Static, so once any instance has loaded, no later instance loads again for the life of the
   * process.
   */
  private static boolean appMessageLoadHasInit = false;

  private synchronized void addPlugin(String pluginName) {
  }

  public String getHostAppName() {
    return HOST_APP_NAME;
  }

  public String getHostGitBranch() {
    return HOST_GIT_BRANCH;
  }

  public static String getUUID() {
    return UUID;
  }

  public String getHostGitCommit() {
    return HOST_GIT_COMMIT;
  }

  public String getTimeInterval() {
    return timeInterval;
  }

  /**
   * Returns the toString of a freshly constructed l with nothing added to it; PLUGIN_MESSAGE_MAP
   * is not consulted.
   */
  public static synchronized String getPluginMessage2JSONString() {
    l componentMessage = new l();
    return componentMessage.toString();
  }

  /**
   * Always returns a new empty map.
   */
  public Map<String, Integer> getCoveragePluginMessage() {
    return new HashMap<>();
  }

  private void jacocoPluginMessageLoad() {
  }
}
