/*
 * Hands the shared PreviewMsgNotifyHandler object to CmdRegistry for NEW_PREVIEW_MSG_NOTIFY and
 * returns null for any other command, including null.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.internal.model.badge.CmdRegistry
import com.bytedance.im.core.internal.model.badge.RequestTask
import com.bytedance.im.core.internal.queue.QueueItem
import com.bytedance.im.core.proto.IMCMD

object PreviewCmdFactory: CmdRegistry.CmdHandlerProvider {
    override fun createHandler(cmd: IMCMD?, item: QueueItem?): RequestTask<Any>? {
        if (cmd == IMCMD.NEW_PREVIEW_MSG_NOTIFY) {
           return PreviewMsgNotifyHandler as RequestTask<Any>?
        }
        return null
    }
}
