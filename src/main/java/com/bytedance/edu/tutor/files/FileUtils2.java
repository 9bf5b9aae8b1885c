/*
 * Static file helpers: delete a file or directory tree, check existence by path with a
 * content-resolver fallback on Android 10 and later, take the name from a path, test for blank
 * strings and create one-level subdirectories under the app's internal or external files
 * directory. Each method calls MethodCollector.i with a number on entry and MethodCollector.o with
 * that same number before every return, so any new exit path needs its own o call.
 */
package com.bytedance.edu.tutor.files;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;

import com.bytedance.edu.tutor.tools.AppContext;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 文件操作工具
 *
 */
public class FileUtils2 {

    private static final String separator;
    private static final String lineSeparator;

    static {
        MethodCollector.i(1153);
        separator = File.separator;
        lineSeparator = System.getProperty("line.separator");
        MethodCollector.o(1153);
    }

    /**
     * 删除文件或目录
     * <p>
     * 若是文件：不存在时返回 true，存在则删除并返回删除结果；
     * <p>
     * 若是目录：先递归删除其中的文件和子目录，再删除目录本身
     *
     * @param file 要删除的文件或目录，传null不发生错误，返回false
     * @return <ul>
     * <li>如果 file 是 null 返回 false</li>
     * <li>如果 file 是文件或目录且删除成功，返回 true</li>
     * <li>如果 file 是文件且删除失败，返回 false</li>
     * <li>如果 file 是目录且目录下的内容删除失败，返回 false</li>
     * <li>如果 file 是目录且删除该目录失败，返回 false</li>
     * </ul>
     */
    public static boolean delete(File file) {
        MethodCollector.i(153);
        if (file == null) {
            MethodCollector.o(153);
            return false;
        }
        // Directories take the recursive path; anything else, including a path that does not
        // exist, goes to deleteFileOnly, which reports a missing path as deleted.
        if (file.isDirectory()) {
            boolean deleted = deleteRecursively(file);
            MethodCollector.o(153);
            return deleted;
        }
        boolean deleted = deleteFileOnly(file);
        MethodCollector.o(153);
        return deleted;
    }

    public static File toFile(String path) {
        MethodCollector.i(262);
        // Null, empty and whitespace-only paths give null rather than a File, so "  " yields null.
        File f = isBlank(path) ? null : new File(path);
        MethodCollector.o(262);
        return f;
    }

    public static boolean pathExists(String path) {
        MethodCollector.i(357);
        File f = toFile(path);
        if (f == null) {
            MethodCollector.o(357);
            return false;
        } else if (f.exists()) {
            MethodCollector.o(357);
            return true;
        } else {
            // A path that is not an existing file may still be a content URI string, so it is
            // tried through the content resolver before giving up.
            boolean exists = uriExists(path);
            MethodCollector.o(357);
            return exists;
        }
    }

    private static boolean uriExists(String path) {
        MethodCollector.i(449);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Uri uri = Uri.parse(path);
                // Opening read-only is the existence test, tried only on Android 10 and later: a
                // non-null descriptor counts as present and is closed at once, with close failures
                // ignored.
                AssetFileDescriptor assetFileDescriptor = AppContext.getApplication().getContentResolver().openAssetFileDescriptor(uri, "r");
                if (assetFileDescriptor != null) {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException ignored) {
                    }
                    MethodCollector.o(449);
                    return true;
                }
            } catch (FileNotFoundException | SecurityException e) {
                MethodCollector.o(449);
                return false;
            }
        }
        MethodCollector.o(449);
        return false;
    }

    public static boolean fileExists(File file) {
        MethodCollector.i(543);
        // A File not found on disk gets a second try through pathExists with its absolute path,
        // which ends in the URI check.
        boolean exists = file != null && (file.exists() || pathExists(file.getAbsolutePath()));
        MethodCollector.o(543);
        return exists;
    }

    /**
     * 删除文件，如果文件存在但删除失败返回false
     */
    private static boolean deleteFileOnly(File file) {
        MethodCollector.i(658);
        // A path that does not exist counts as deleted; an existing directory gives false because
        // it is not a file.
        boolean deleted = file != null && (!file.exists() || (file.isFile() && file.delete()));
        MethodCollector.o(658);
        return deleted;
    }

    private static boolean deleteRecursively(File dir) {
        MethodCollector.i(767);
        if (dir == null) {
            MethodCollector.o(767);
            return false;
        }
        if (!dir.exists()) {
            MethodCollector.o(767);
            return true;
        }
        if (!dir.isDirectory()) {
            MethodCollector.o(767);
            return false;
        }
        // listFiles returns null on an I/O error; that case is handled like an empty directory and
        // left to the final delete.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) {
                    // The walk stops at the first failure, so entries removed before it stay
                    // removed and the directory itself is kept.
                    if (!f.delete()) {
                        MethodCollector.o(767);
                        return false;
                    }
                } else if (f.isDirectory()) {
                    if (!deleteRecursively(f)) {
                        MethodCollector.o(767);
                        return false;
                    }
                }
            }
        }
        boolean deleted = dir.delete();
        MethodCollector.o(767);
        return deleted;
    }

    // 截取 path 中最后一个路径分隔符之后的部分作为文件名
    public static String getFileName(String path) {
        MethodCollector.i(859);
        if (isBlank(path)) {
            MethodCollector.o(859);
            return "";
        }
        // For example "/data/a/b.txt" gives "b.txt", "/data/a/" with a trailing separator gives an
        // empty name, and a path with no separator is returned whole.
        int i = path.lastIndexOf(File.separator);
        String name = i != -1 ? path.substring(i + 1) : path;
        MethodCollector.o(859);
        return name;
    }

    public static boolean isBlank(String path) {
        MethodCollector.i(947);
        if (path == null) {
            MethodCollector.o(947);
            return true;
        }
        for (int i = 0, len = path.length(); i < len; i++) {
            // Any non-whitespace character ends the scan, so a tab followed by a space counts as
            // blank while " a" does not.
            if (!Character.isWhitespace(path.charAt(i))) {
                MethodCollector.o(947);
                return false;
            }
        }
        MethodCollector.o(947);
        return true;
    }

    public static String getFilesSubdir(Context context, String dir) {
        MethodCollector.i(1047);
        File subdir = context.getFilesDir();
        subdir = new File(subdir, dir);
        // mkdir creates only the last level, so a dir like "x/y" whose parent x is missing fails
        // and yields an empty string.
        if ((subdir.exists()) || (subdir.mkdir())) {
            String path = subdir.getAbsolutePath();
            MethodCollector.o(1047);
            return path;
        }

        MethodCollector.o(1047);
        return "";
    }

    public static String getExternalFilesSubdir(Context context, String dir) {
        MethodCollector.i(1148);
        // Same result rules as getFilesSubdir, but rooted at the app's external files directory.
        File subdir = context.getExternalFilesDir(null);
        subdir = new File(subdir, dir);
        if ((subdir.exists()) || (subdir.mkdir())) {
            String path = subdir.getAbsolutePath();
            MethodCollector.o(1148);
            return path;
        }
        MethodCollector.o(1148);
        return "";
    }

}
