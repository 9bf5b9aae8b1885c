/*
 * Builds a user agent string once, in a static initializer, from android.os.Build fields. Parts
 * whose source field is empty are left out instead of printed blank.
 */
package com.ss.android.socialbase.appdownloader.constants;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class UserAgent {
    public static final String USER_AGENT;

    // Builds "AppDownloader/<release> (Linux; U; Android <release>; <model> Build/<id>)", leaving out empty parts
    static {
        MethodCollector.i(14488);
        StringBuilder builder = new StringBuilder();
        boolean validRelease = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean validId = !TextUtils.isEmpty(Build.ID);
        // The model is used only on release builds, where CODENAME is "REL". On any other build
        // the model is dropped even when it is set.
        boolean validModel = "REL".equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);
        builder.append("AppDownloader");
        if (validRelease) {
            builder.append("/").append(Build.VERSION.RELEASE);
        }
        builder.append(" (Linux; U; Android");
        if (validRelease) {
            builder.append(" ").append(Build.VERSION.RELEASE);
        }
        // The semicolon appears only if the model or the id follows. For release "13", model "M1"
        // and id "X1" this gives "AppDownloader/13 (Linux; U; Android 13; M1 Build/X1)", and with
        // neither of the last two it gives "AppDownloader/13 (Linux; U; Android 13)".
        if (validModel || validId) {
            builder.append(";");
            if (validModel) {
                builder.append(" ").append(Build.MODEL);
            }
            if (validId) {
                builder.append(" Build/").append(Build.ID);
            }
        }
        builder.append(")");
        USER_AGENT = builder.toString();
        MethodCollector.o(14488);
    }
}
