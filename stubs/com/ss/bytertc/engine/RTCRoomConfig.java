// Stand-in for the RTC engine SDK (com.ss.bytertc.engine): how a room is joined.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.type.ChannelProfile;
import com.ss.bytertc.engine.type.RoomProfile;

/**
 * Join options fixed at construction except channelProfile; the ChannelProfile constructor leaves
 * profile null, the RoomProfile one leaves channelProfile null.
 */
public class RTCRoomConfig {
    public final RoomProfile profile;
    public final boolean isAutoPublish;
    public final boolean isAutoSubscribeAudio;
    public final boolean isAutoSubscribeVideo;
    public final boolean isPublishScreen;
    public ChannelProfile channelProfile;

    public RTCRoomConfig(RoomProfile profile, boolean isAutoPublish, boolean isAutoSubscribeAudio,
                         boolean isAutoSubscribeVideo, boolean isPublishScreen) {
        this.profile = profile;
        this.isAutoPublish = isAutoPublish;
        this.isAutoSubscribeAudio = isAutoSubscribeAudio;
        this.isAutoSubscribeVideo = isAutoSubscribeVideo;
        this.isPublishScreen = isPublishScreen;
    }

    public RTCRoomConfig(ChannelProfile channelProfile, boolean isAutoPublish, boolean isAutoSubscribeAudio,
                         boolean isAutoSubscribeVideo, boolean isPublishScreen) {
        this((RoomProfile) null, isAutoPublish, isAutoSubscribeAudio, isAutoSubscribeVideo, isPublishScreen);
        this.channelProfile = channelProfile;
    }
}
