package com.bytedance.im.core.preview

import com.bytedance.im.core.history.RequestContext
import com.bytedance.im.core.internal.model.badge.CmdNotifyHandler
import com.bytedance.im.core.internal.model.badge.MessageFilter
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.ResponseBody

object PreviewMsgNotifyHandler : CmdNotifyHandler(IMCMD.NEW_PREVIEW_MSG_NOTIFY.value) {

    /**
     * Notifies without a has_new_message_notify body are ignored, and a filtered message is
     * dropped before any manager sees it. The message goes to the manager registered for its
     * conversation in ConvPreviewManager.managersByCid.
     */
    override fun handleNotify(cmd: Int, response: ResponseBody, traceStruct: RequestContext) {
        response.has_new_message_notify?.let { notify ->
            if (notify.message != null && MessageFilter.isFiltered(notify.message!!)) {
                return
            }
            notify.message?.conversation_id?.let { ConvPreviewManager.managersByCid[it] }?.onNewMessage(notify)
        }
    }
}
