/*
 * Looks up the installed version code of a package through the app context's PackageManager. It
 * returns -1 when the name is null or whitespace-only, when the package is not installed, or when
 * any step of the lookup fails.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.socialbase.downloader.downloader.DownloadContextProvider;

public final class PackageVersionUtils {
    public static int getVersionCode(String packageName) {
        // Every return below calls MethodCollector.o with the same tag passed to MethodCollector.i
        // here, so any new exit path must do the same.
        MethodCollector.i(14567);
        // This check rejects null, "" and whitespace-only names such as " \t" before they reach
        // PackageManager.
        if (isBlank(packageName)) {
            MethodCollector.o(14567);
            return -1;
        }
        try {
            PackageManager pm = DownloadContextProvider.getAppContext().getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                if (pi != null) {
                    int i = pi.versionCode;
                    MethodCollector.o(14567);
                    return i;
                }
                MethodCollector.o(14567);
                return -1;
            }
            MethodCollector.o(14567);
            return -1;
        } catch (PackageManager.NameNotFoundException e) {
            MethodCollector.o(14567);
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(14567);
            return -1;
        }
    }

    /**
     * Returns true for null, and for an empty string because the loop never runs. Otherwise it
     * returns false at the first non-whitespace character, so "  a" stops at index 2.
     */
    private static boolean isBlank(String s) {
        MethodCollector.i(14649);
        if (s == null) {
            MethodCollector.o(14649);
            return true;
        }
        int strLen = s.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                MethodCollector.o(14649);
                return false;
            }
        }
        MethodCollector.o(14649);
        return true;
    }
}
