/*
 * Base for verification requests: subclasses give type, scene, timeout and action, and buildQuery
 * joins a base query from type, scene and activity with an optional preload flag and subclass
 * parameters, in that order.
 */
package com.bytedance.bdturing.verify.query

import android.app.Activity
import com.bytedance.bdturing.common.VerifyUrlBuilder
import com.bytedance.bdturing.utils.QueryUtils

abstract class VerifyQuery {

    var activity: Activity? = null
    var preload: Boolean = false
    var retry: Boolean = false

    var defaultTrue: Boolean = true;
    var enabled: Boolean = true
    /**
     * Starts false and changes only through setHandled; QaQuery reads it to set isPop.
     */
    private var handled: Boolean = false

    var queryExtra: String = ""
    var statusCode = -1

    abstract fun getTimeout(): Int

    abstract fun getType(): Int

    abstract fun getScene(): String

    abstract fun getAction(): String

    open fun setHandled(handled: Boolean) {
        this.handled = handled
    }

    open fun getHandled(): Boolean {
        return handled
    }

    fun buildQuery(): String {
        val queryBuilder = VerifyUrlBuilder.buildBaseQuery(getType(), getScene(), activity)
        // Added before appendParams, so subclass parameters follow it.
        if (preload) QueryUtils.appendParam(queryBuilder, "preload", 1)
        appendParams(queryBuilder)
        return queryBuilder.toString()
    }

    abstract fun appendParams(queryBuilder: StringBuilder)


}
