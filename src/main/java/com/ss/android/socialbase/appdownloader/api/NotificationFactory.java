/*
 * Supplies a NotificationCompat.Builder for a given context and notification channel id, so
 * callers can provide the builder used.
 */
package com.ss.android.socialbase.appdownloader.api;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface NotificationFactory {
    NotificationCompat.Builder createBuilder(Context context, String channelId);
}
