/*
 * Pairs an avatar payload with a result id, overriding both BaseInfo ids with its own data-class
 * fields.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import hippo.api.turing.question_search.detection.kotlin.AvatarContent

data class AvatarInfo(
    override val resultId: Long?,
    override val similarId: Long? = null,
    val avatarContent: AvatarContent?
) : BaseInfo(resultId)
