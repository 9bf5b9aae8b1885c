// Stand-in for the maker's IM SDK: 'k' is the SDK's short name of its conversation identifier, ConversationIdentifier.
package com.bytedance.im.core.history

typealias k = ConversationIdentifier
