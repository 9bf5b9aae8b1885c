// Stand-in for the maker's IM SDK proto (com.bytedance.im.core.proto.MuteReadBadgeCountInfo): the read badge count the
// server gives for one kind of muted message.
package com.bytedance.im.core.proto;

public final class MuteReadBadgeCountInfo {
    public final MuteMessageType message_type;
    public final Integer read_badge_count;

    public MuteReadBadgeCountInfo(MuteMessageType message_type, Integer read_badge_count) {
        this.message_type = message_type;
        this.read_badge_count = read_badge_count;
    }
}
