// Stand-in for the maker's IM SDK: 'h' is the SDK's short name of its conversation, Conversation.
package com.bytedance.im.core.history

typealias h = Conversation
