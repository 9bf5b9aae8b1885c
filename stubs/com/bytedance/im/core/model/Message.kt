// Stand-in for the maker's IM SDK: 'Message' in its model package is the SDK's message, ImMessage.
package com.bytedance.im.core.model

typealias Message = com.bytedance.im.core.history.ImMessage
