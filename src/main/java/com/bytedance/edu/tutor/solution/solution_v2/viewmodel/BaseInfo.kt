/*
 * Shared id base whose fields are transient, so Gson skips them unless a subclass overrides them.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

open class BaseInfo(@Transient open val resultId: Long?, @Transient open val similarId: Long? = null)
