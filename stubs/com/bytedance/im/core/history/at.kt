// Stand-in for the maker's IM SDK: 'at' is the SDK's short name of its message, ImMessage.
package com.bytedance.im.core.history

typealias at = ImMessage
