/*
 * Base for device plans: a subclass's getIntent supplies an Intent, and this class holds a
 * context, download settings and a key. isValid tells whether that Intent resolves to an activity
 * on this device.
 */
package com.ss.android.socialbase.appdownloader.device;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.logger.Logger;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

public abstract class AbsDevicePlan implements IntentProvider {
    protected final Context context;
    protected final DownloadSettings options;
    protected final String key;

    public AbsDevicePlan(Context context, DownloadSettings options, String key) {
        this.context = context;
        this.options = options;
        this.key = key;
    }

    /**
     * Returns false when there is no context. Any failure, including a null Intent from getIntent,
     * is caught, logged and treated as invalid, so true comes back only when PackageManager finds
     * a matching activity.
     */
    public boolean isValid() {
        if (context == null) {
            return false;
        }
        Intent intent = getIntent();
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return true;
            }
            return false;
        } catch (Throwable t) {
            Logger.warn("AbsDevicePlan", "isValid", "Check is valid failed: " + t.toString());
            return false;
        }
    }
}
