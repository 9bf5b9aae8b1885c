/*
 * Content model that carries a push query and an enter method, plus an optional session id,
 * enabled flag and paging values.
 */
package com.bytedance.edu.tutor.im.business.chatTab.config

import com.bytedance.edu.tutor.im.model.model.ContentModel

class PushEnterParams(
    val pushQuery: String,
    val enterMethod: String,
    val sessionId: Long?,
    val enabled: Boolean?,
    val pageSize: Int?,
    val pageNumber: Int?
) : ContentModel()
