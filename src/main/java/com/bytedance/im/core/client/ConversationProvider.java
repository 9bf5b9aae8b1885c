/*
 * Per-conversation lookups: a validity test, a long index value, and a GkFSChunkStorageInfo
 * record.
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.history.Conversation;
import com.bytedance.im.core.history.GkFSChunkStorageInfo;

public interface ConversationProvider {
    boolean isValid(Conversation conversation);

    long getIndexV2(Conversation conversation);

    GkFSChunkStorageInfo getMessage(Conversation conversation);
}
