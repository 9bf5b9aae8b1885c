// Stand-in for the maker's file-safety library (com.bytedance.security.android.polaris): checks that a path stays inside the folder it is meant for.
package com.bytedance.security.android.polaris;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class PolarisFile {
    private PolarisFile() {
    }

    /** The file name under dir, or null when the name leads out of dir (such as "../x"). */
    public static File getSafeFileOrNull(String dir, String name) {
        File file = new File(dir, name);
        return isUnder(file, new File(dir)) ? file : null;
    }

    /** The path as a file when it lies under folder, else null. */
    public static File getSafeFileOrNullUnderAllowedFolder(String path, File folder) {
        File file = new File(path);
        return isUnder(file, folder) ? file : null;
    }

    /** Whether the file lies in the app's own data folder. */
    public static boolean isFileInAppInternalSandbox(File file, Context context) {
        return file != null && context != null && isFileInAppInternalSandbox(file.getPath(), context);
    }

    /** Whether the path lies in the app's own data folder. */
    public static boolean isFileInAppInternalSandbox(String path, Context context) {
        return isUnder(new File(path), context.getApplicationInfo().dataDir == null
                ? context.getFilesDir().getParentFile() : new File(context.getApplicationInfo().dataDir));
    }

    private static boolean isUnder(File file, File folder) {
        try {
            String f = file.getCanonicalPath();
            String d = folder.getCanonicalPath();
            return f.equals(d) || f.startsWith(d + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
