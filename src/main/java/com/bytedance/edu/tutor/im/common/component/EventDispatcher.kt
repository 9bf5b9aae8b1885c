/*
 * Single-method sink to which components send events as BaseModel.
 */
package com.bytedance.edu.tutor.im.common.component

import com.bytedance.edu.tutor.im.model.model.BaseModel

interface EventDispatcher {
    fun dispatch(event: BaseModel)
}
