/*
 * Contract, registered as an IService, for opening a debug dialog about one card message in a
 * given Context.
 */
package com.bytedance.edu.tutor.im.common.card.util

import android.content.Context
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.news.common.service.manager.IService

interface IChatDebugService: IService {
    fun openChatDebugDialog(cardMsg: BaseCardItemEntity<*>, context: Context)
}
