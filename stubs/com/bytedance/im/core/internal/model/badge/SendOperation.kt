// Stand-in for the maker's IM SDK send operation (com.bytedance.im.core.internal.model.badge.SendOperation): its
// result, the message that was sent.
package com.bytedance.im.core.internal.model.badge

import com.bytedance.im.core.history.ImMessage

class SendOperation {
    class SendResult(@JvmField val message: ImMessage)
}
