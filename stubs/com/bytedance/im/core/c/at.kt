// Stand-in for the maker's IM SDK: 'c.at' is the SDK's other short name of its message, ImMessage.
package com.bytedance.im.core.c

typealias at = com.bytedance.im.core.history.ImMessage
