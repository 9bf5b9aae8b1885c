/*
 * Share model for one share channel, storing the channel type as given.
 */
package com.bytedance.ug.sdk.share.impl.model;

import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;

public class ChannelShareModel extends BaseShareModel {

    private ShareChannelType channelType;

    public ChannelShareModel(ShareChannelType channelType) {
        this.channelType = channelType;
    }
}
