// Stand-in for the maker's file security checks (com.bytedance.security.android.polaris): whether a file lies in
// the app's own data folder.
package com.bytedance.security.android.polaris;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class PolarisFile {
    private PolarisFile() {
    }

    public static boolean isFileInAppInternalSandbox(File file, Context context) {
        if (file == null || context == null) {
            return false;
        }
        try {
            String dataDir = context.getDataDir().getCanonicalPath();
            return file.getCanonicalPath().startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
