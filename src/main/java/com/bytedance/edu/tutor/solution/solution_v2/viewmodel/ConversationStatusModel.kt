/*
 * Wraps a nullable conversation status and passes the record id, unique id and time to
 * BaseIMModel.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.bytedance.edu.tutor.im.common.util.ConversationStatus

class ConversationStatusModel(val status: ConversationStatus?, recId: Long?, uniqueId: String?, time: Long?) : BaseIMModel(recId, uniqueId, time)
