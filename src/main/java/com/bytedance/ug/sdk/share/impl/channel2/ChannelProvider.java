/*
 * Describes a share channel: its name, package and checker.
 */
package com.bytedance.ug.sdk.share.impl.channel2;

import android.content.Context;

public interface ChannelProvider {

    String getChannelName();

    String getPackageName();

    ChannelChecker getChannel(Context context);
}
