// Stand-in for the maker's IM SDK: 'c.h' is the SDK's other short name of its conversation, Conversation.
package com.bytedance.im.core.c

typealias h = com.bytedance.im.core.history.Conversation
