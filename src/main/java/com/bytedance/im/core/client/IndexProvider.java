/*
 * Supplies one long index value for a given Conversation through getIndex.
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.history.Conversation;

public interface IndexProvider {

    long getIndex(Conversation conversation);
}
