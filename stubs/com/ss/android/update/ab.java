// Stand-in for the update SDK (package com.ss.android.update): the state of one update: the kind of version found, the app's dialog for it, the user's answer, and the new package's download (an outside service: the stand-in starts it but no bytes come).
package com.ss.android.update;

import android.content.Context;

import com.bytedance.news.common.service.manager.d;

import java.io.File;

public class ab {
    private static final ab INSTANCE = new ab();

    volatile int updateType;
    volatile i customDialog;
    volatile boolean accepted;
    volatile boolean downloading;
    private volatile File downloaded;

    public static ab a() {
        return INSTANCE;
    }

    /** The kind of version found: 2 is a test version, installed from inside the app; the others come from an app market. */
    public int B() {
        return updateType;
    }

    /** Prompts for the update with the app's own dialog, unless that shows already. */
    public void a(Context context, boolean autoCheck) {
        i dialog = customDialog;
        if (dialog != null && !dialog.Q_()) {
            dialog.P_();
        }
    }

    /** Told that the prompt shows; the stand-in keeps no pacing of prompts. */
    public void e(boolean autoCheck) {
    }

    /** The user took the update. */
    public void g(boolean autoCheck) {
        accepted = true;
    }

    /** The user put the update off. */
    public void h(boolean autoCheck) {
        accepted = false;
    }

    /** Looks for the new version's package in the download folder. */
    public void b() {
        s config = UpdateService.config();
        UpdateService service = d.a(UpdateService.class);
        File apk = config == null || config.downloadDir == null || service == null ? null
                : new File(config.downloadDir, service.getVersionCode() + ".apk");
        downloaded = apk != null && apk.isFile() ? apk : null;
    }

    /** The downloaded package, or null. */
    public File z() {
        return downloaded;
    }

    /** Installing begins, so the download is over. */
    public void c() {
        downloading = false;
    }

    /** Hands the package to the app's installer. */
    public void a(Context context, File apk) {
        s config = UpdateService.config();
        if (config != null && config.installer != null) {
            config.installer.a(context, apk);
        }
    }

    /** Starts downloading the new package. */
    public void O() {
        downloading = true;
    }

    /** Whether the new package is downloading. */
    public boolean j() {
        return downloading;
    }

    /** Fills in the download's progress; no bytes come to the stand-in. */
    public void a(b_2 progress) {
        progress.a = 0;
        progress.b = 0;
    }
}
