/*
 * Callback contract through which ExposureTracker reports, per adapter position, whether an item
 * met the visibility threshold. Implementations may throw JSONException.
 */
package com.bytedance.edu.tutor.tools.recyclerview

import org.json.JSONException

interface ExposeListener {
    /**
     * 回调指定位置的条目是否达到曝光条件
     */
    @Throws(JSONException::class)
    fun onExpose(isExpose: Boolean, position: Int)
}
