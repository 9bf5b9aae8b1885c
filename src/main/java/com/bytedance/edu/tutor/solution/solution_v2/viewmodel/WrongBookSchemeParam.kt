package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

/**
 * Not a data class, so equality is by reference; only searchId defaults to null.
 */
class WrongBookSchemeParam(
    val searchId: Long? = null,
    val isMental: Boolean? = false,
    val subject: Int? = 0,
    val questionIndex: Int? = 0
)
