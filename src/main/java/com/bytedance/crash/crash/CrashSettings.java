package com.bytedance.crash.crash;

import java.io.File;

public class CrashSettings {
    public File file;

    /**
     * Off by default.
     */
    private static boolean enabled = false;

    /**
     * Sets the enabled flag.
     *
     * @param enabled new value of the flag
     */
    public static void setEnabled(boolean enabled) {
        // Static, so one flag is shared by every CrashSettings instance.
        CrashSettings.enabled = enabled;
    }

    /**
     * @param file crash file
     */
    CrashSettings(File file) {
        this.file = file;
    }

}
