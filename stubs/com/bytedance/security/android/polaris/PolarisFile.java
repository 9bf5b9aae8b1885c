// Stand-in for the maker's file-safety library (com.bytedance.security.android.polaris): checks that a path stays inside the folder it is meant for, and unpacks zips only inside their folder.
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

    /** Unpacks the zip stream into folder; an entry whose name leads out of folder is refused. */
    public static void safeUnzip(java.io.InputStream input, File folder) throws IOException {
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(input);
        byte[] buffer = new byte[8192];
        for (java.util.zip.ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            File target = new File(folder, entry.getName());
            if (!isUnder(target, folder)) {
                throw new IOException("zip entry leads out of " + folder + ": " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            target.getParentFile().mkdirs();
            try (java.io.OutputStream out = new java.io.FileOutputStream(target)) {
                for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
        }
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
