package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.im.business.chatTab.config.SessionConfigModel
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.im.core.internal.db.IMMsgDao

internal class HandleBusinessEventContinuation(private val contentModel: ContentModel) : suspend () -> Long? {
    // Takes the id of the stored local message when the label passes the check, else the config's own id
    override suspend fun invoke(): Long? {
        // contentModel must be a SessionConfigModel; any other ContentModel makes this cast throw
        // ClassCastException.
        val local_id = (contentModel as SessionConfigModel).label
        return if (RichTextChecker.isValid(local_id)) {
            val localMsg = IMMsgDao.getMsg(local_id)
            // Null when no local message is stored under this label.
            localMsg?.getMsgId()
        } else {
            (contentModel as SessionConfigModel).timestamp
        }
    }
}
