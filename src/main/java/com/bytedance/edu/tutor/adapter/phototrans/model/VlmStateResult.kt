/*
 * Mutable stage and finish flag, which start at STATE_INIT and not finished.
 */
package com.bytedance.edu.tutor.adapter.phototrans.model

data class VlmStateResult constructor(var stage: VlmStateType = VlmStateType.STATE_INIT , var isFinish : Boolean = false  )
