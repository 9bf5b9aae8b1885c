package com.bytedance.edu.common.roma.util

import android.content.Context
import com.bytedance.edu.common.roma.model.RomaModel
import com.bytedance.edu.tutor.router.SchemeRouter

/** Opens the page of a route model; the route url is built from the model's path and fields. */
object RomaRouter {
    fun open(model: RomaModel, context: Context? = null, disallowGuest: Boolean = false) {
        SchemeRouter.openRoma(model, context, disallowGuest)
    }
}

/** Opens the page of this route model. */
fun RomaModel.open(context: Context? = null) = RomaRouter.open(this, context)
