// Stand-in for the maker's IM SDK proto enum (com.bytedance.im.core.proto.MuteMessageType): the kinds of muted
// messages a badge count is given for.
package com.bytedance.im.core.proto;

public enum MuteMessageType {
    TYPE_PART_MUTE
}
