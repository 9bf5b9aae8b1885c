// Stand-in for the maker's hot-update SDK (com.bytedance.thanos.ui.dialog): plain; it installs no package and answers "not installed".
package com.bytedance.thanos.ui.dialog;

import android.app.Activity;

import java.io.File;

public final class InstallDialogHelper {
    public interface InstallDialogCallback {
        void onResult(boolean installed);
    }

    private InstallDialogHelper() {
    }

    public static void show(boolean predownloaded, Activity activity, File apkFile, String installReason,
                            InstallDialogCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
