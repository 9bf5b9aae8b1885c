// Stand-in for the push SDK (com.bytedance.push): hands out its channel manager, which creates the notification channel that local notices are posted to.
package com.bytedance.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class PushService {
    private static final PushService INSTANCE = new PushService();
    private final ChannelManager channelManager = new ChannelManager();

    public static PushService getInstance() {
        return INSTANCE;
    }

    public ChannelManager channelManager() {
        return channelManager;
    }

    public static class ChannelManager {
        /** Creates the "push" channel if it is not there yet; before Android 8 there are no channels. */
        public void ensureChannels(Context context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null && manager.getNotificationChannel("push") == null) {
                manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
