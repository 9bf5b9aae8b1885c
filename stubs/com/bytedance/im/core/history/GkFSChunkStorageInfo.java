// Stand-in for the maker's IM SDK chunk storage info (com.bytedance.im.core.history.GkFSChunkStorageInfo): what a
// ConversationProvider answers for a conversation; its callers read none of its members.
package com.bytedance.im.core.history;

public class GkFSChunkStorageInfo {
}
