// Stand-in for the maker's IM SDK proto (com.bytedance.im.core.proto.MuteBadgeCountInfo): the unread badge count the
// server gives for one kind of muted message.
package com.bytedance.im.core.proto;

public final class MuteBadgeCountInfo {
    public final MuteMessageType message_type;
    public final Integer badge_count;

    public MuteBadgeCountInfo(MuteMessageType message_type, Integer badge_count) {
        this.message_type = message_type;
        this.badge_count = badge_count;
    }
}
