/*
 * Declares a service that opens a conversation from its type, id and source, suspending until
 * done; either half of the resulting pair may be null.
 */
package com.bytedance.edu.tutor.imservice

import com.bytedance.im.core.history.IMError
import com.bytedance.news.common.service.manager.IService

interface IMService: IService {
    
    /**
     * 根据会话基本信息打开会话
     */
    suspend fun openConversation(type: Int, id: String, source: Int): Pair<ConversationBundle?, IMError?>

}
