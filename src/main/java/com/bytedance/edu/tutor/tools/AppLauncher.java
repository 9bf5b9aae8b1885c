/*
 * Builds an Intent that opens another installed package's launcher activity and starts it.
 * createLaunchIntent returns null when the package has no launchable activity. launchApp adds a
 * task-clearing flag on top and starts the intent, ignoring any failure.
 */
package com.bytedance.edu.tutor.tools;

import android.content.Context;
import android.content.Intent;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public final class AppLauncher {
    public static Intent createLaunchIntent(Context context, String packageName) {
        MethodCollector.i(124);
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage == null) {
            MethodCollector.o(124);
            return launchIntentForPackage;
        }
        // Ensures the LAUNCHER category so the intent matches how the home screen starts the app.
        if (!launchIntentForPackage.hasCategory("android.intent.category.LAUNCHER")) {
            launchIntentForPackage.addCategory("android.intent.category.LAUNCHER");
        }
        // Clears the package restriction; the component set by getLaunchIntentForPackage still
        // picks the target activity.
        launchIntentForPackage.setPackage(null);
        // Adds Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED (0x00200000) and FLAG_ACTIVITY_NEW_TASK
        // (0x10000000). NEW_TASK is required when starting from a non-Activity Context.
        launchIntentForPackage.addFlags(2097152);
        launchIntentForPackage.addFlags(268435456);
        MethodCollector.o(124);
        return launchIntentForPackage;
    }

    public static void launchApp(Context context, String packageName) {
        MethodCollector.i(184);
        Intent createLaunchIntent = createLaunchIntent(context, packageName);
        if (createLaunchIntent == null) {
            MethodCollector.o(184);
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TASK (0x8000) wipes the target's existing task, so the app opens
        // fresh at its launcher activity.
        createLaunchIntent.addFlags(32768);
        try {
            // Exceptions such as ActivityNotFoundException are swallowed, so a failed launch is
            // silent to the caller.
            context.startActivity(createLaunchIntent);
        } catch (Exception ignored) {
        }
        MethodCollector.o(184);
    }
}
