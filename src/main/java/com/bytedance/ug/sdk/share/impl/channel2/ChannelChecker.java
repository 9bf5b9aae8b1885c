/*
 * Decides whether a channel can handle a given share content.
 */
package com.bytedance.ug.sdk.share.impl.channel2;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface ChannelChecker {

	boolean isSupported(ShareContent shareContent);
}
