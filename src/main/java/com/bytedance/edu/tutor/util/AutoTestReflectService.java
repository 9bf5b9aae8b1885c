/*
 * Switches the app between the online server and a ppe test environment by writing flags and
 * headers into the project-mode preferences, then relaunching the app. setTestEnv chooses the
 * path: any value other than "ppe" goes online, a ppe header equal to the current one changes
 * nothing, and any other header goes to setPpe. Both setters finish with restart, which kills the
 * running process. Results come back as status strings rather than exceptions.
 */
package com.bytedance.edu.tutor.util;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bytedance.edu.tutor.debug.SpProjectService;
import com.bytedance.edu.tutor.debug.ProjectModePrefs;
import com.bytedance.edu.tutor.tools.AppContext;
import com.bytedance.news.common.service.manager.ServiceManager2;

import java.util.Locale;

public class AutoTestReflectService {

  public static String setTestEnv(String testEnv,String newEnvHeader){
    if (testEnv == null){
      return "envType is null";
    }else if (!"ppe".equals(testEnv.toLowerCase(Locale.ROOT))){
      return setOnlineEnv();
    }else if (newEnvHeader.equals(ServiceManager2.getService(SpProjectService.class).getTestNetEnvHeader())){
      return "environment " + newEnvHeader + " is already";
    }else {
      return setPpe(newEnvHeader);
    }
  }

  private static String setOnlineEnv(){
    // 1，设置env相关的sp
    SharedPreferences.Editor editor = ProjectModePrefs.getProjectModePrefs().edit();
    // The two flags are always written as an opposite pair.
    editor.putBoolean("server_ppe", false);
    editor.putBoolean("server_online", true);
    editor.apply();

    // 2，重启app
    try {
      // Pauses briefly before restart kills the process. If interrupted it returns a failure
      // message without restarting, though the preferences are already applied.
      Thread.sleep(10);
    } catch (InterruptedException e) {
      return "SetTestEnv failed for exception occurred with message " + e.getMessage();
    }
    String msgRestart = restart();
    // restart returns a non-empty string only on failure, and that message is passed up unchanged.
    if(!msgRestart.isEmpty())return msgRestart;
    return "setOnLine success";
  }

  private static String setPpe(String newEnvHeader){
    // 1，设置env相关的sp
    SharedPreferences.Editor editor = ProjectModePrefs.getProjectModePrefs().edit();
    // The same header goes to both the network and H5 keys.
    editor.putString("test_net_env_header", newEnvHeader);
    editor.putString("test_h5_env_header", newEnvHeader);
    editor.putBoolean("server_ppe", true);
    editor.putBoolean("server_online", false);
    editor.apply();

    // 2，重启app
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      return  "SetTestEnv failed for exception occurred with message " + e.getMessage();
    }
    String msgRestart = restart();
    if(!msgRestart.isEmpty())return msgRestart;
    return "setPpe: " + newEnvHeader + " success";
  }

  /**
   * Relaunches through the package's launcher intent with CLEAR_TOP, then kills its own process
   * and exits. The only non-empty result is when the package has no launch intent.
   */
  private static String restart(){
    Application application = AppContext.getApplication();
    Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
    if (launchIntent == null) {
      return "SetTestEnv failed for null launchIntent";
    }
    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    application.startActivity(launchIntent);
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
    return "";
  }
}
