/*
 * Reports two kinds of analytics event through TutorEventTracker: "click_button", tagged with a
 * button_type field, and "item_show", tagged with an item_type field. The remaining functions are
 * one-line aliases that forward their arguments unchanged to one of these two.
 */
package com.bytedance.edu.tutor.login.util

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker
import org.json.JSONObject

/**
 * 统一的埋点工具类
 * 提供标准化的按钮点击和展示事件上报功能
 */
object ClickTracker {
    
    /**
     * 上报标准化按钮点击事件
     * 
     * 使用示例：
     * ```kotlin
     * ClickTracker.trackClickButton(
     *     buttonType = "agree_button",
     *     params = JSONObject().apply {
     *         put("test_param", "test_value")
     *     }
     * )
     * ```
     * 
     * @param buttonType 按钮类型标识
     * @param params 事件参数
     * @param context 上下文
     */
    fun trackClickButton(
        buttonType: String,
        params: JSONObject = JSONObject(),
        context: Context? = null
    ) {
        // put writes into the caller's JSONObject, so a params object that is reused carries this
        // button_type into later events until it is overwritten by the next put.
        params.put("button_type", buttonType)
        TutorEventTracker.trackEvent("click_button", params, context = context)
    }
    
    /**
     * 上报标准化展示事件
     * 
     * @param itemType 展示项类型标识
     * @param params 事件参数
     * @param context 上下文
     */
    fun trackItemShow(
        itemType: String,
        params: JSONObject = JSONObject(),
        context: Context? = null
    ) {
        // The same rule holds here: item_type is written into the caller's params object and
        // replaces any item_type already in it.
        params.put("item_type", itemType)
        TutorEventTracker.trackEvent("item_show", params, context = context)
    }

    /**
     * reportClick, track and trackClick all forward to trackClickButton, and reportShow and
     * trackShow forward to trackItemShow, so a change to either core function reaches every alias.
     */
    fun reportClick(buttonType: String, params: JSONObject = JSONObject(), context: Context? = null) =
        trackClickButton(buttonType, params, context)

    fun reportShow(itemType: String, params: JSONObject = JSONObject(), context: Context? = null) =
        trackItemShow(itemType, params, context)

    fun track(buttonType: String, params: JSONObject = JSONObject(), context: Context? = null) =
        trackClickButton(buttonType, params, context)

    fun trackClick(buttonType: String, params: JSONObject = JSONObject(), context: Context? = null) =
        trackClickButton(buttonType, params, context)

    fun trackShow(itemType: String, params: JSONObject = JSONObject(), context: Context? = null) =
        trackItemShow(itemType, params, context)
}
