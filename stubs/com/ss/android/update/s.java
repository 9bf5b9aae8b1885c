// Stand-in for the update SDK (package com.ss.android.update): the configuration the app builds for the SDK (its context, download folder and installer).
package com.ss.android.update;

import android.content.Context;

import com.bytedance.services.app.common.context.api.AppCommonContext;

import java.io.File;

public class s {
    /** Ends the app, for an update that may not be put off. */
    public interface ExitApp {
        void a(Context context);
    }

    /** Installs a downloaded package. */
    public interface Installer {
        void a(Context context, File apk);
    }

    AppCommonContext appContext;
    ExitApp exitApp;
    String fileAuthority;
    ah downloadOptions;
    int notificationIcon;
    String deviceId;
    String downloadDir;
    Installer installer;

    public static class a_2 {
        private final s config = new s();

        public a_2 a(AppCommonContext appContext) {
            config.appContext = appContext;
            return this;
        }

        public a_2 a(ExitApp exitApp) {
            config.exitApp = exitApp;
            return this;
        }

        public a_2 a(String fileAuthority) {
            config.fileAuthority = fileAuthority;
            return this;
        }

        public a_2 a(ah downloadOptions) {
            config.downloadOptions = downloadOptions;
            return this;
        }

        public a_2 a(int notificationIcon) {
            config.notificationIcon = notificationIcon;
            return this;
        }

        public a_2 b(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        /** An option of the SDK's own screens, which the stand-in does not have. */
        public a_2 b(boolean option) {
            return this;
        }

        /** An option of the SDK's own screens, which the stand-in does not have. */
        public a_2 a(boolean option) {
            return this;
        }

        public a_2 c(String downloadDir) {
            config.downloadDir = downloadDir;
            return this;
        }

        public a_2 a(Installer installer) {
            config.installer = installer;
            return this;
        }

        public s a() {
            return config;
        }
    }
}
