/*
 * Describes a hint card that supplies its rank and treasure-chest item. Its defaults cast the
 * implementer to View and report wrap-content height.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.View
import android.view.ViewGroup
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

interface IHintsInterceptor {

    val viewInstance: View
        get() = this as View

    fun rank(): Int

    fun getTreasureChestItem(): TreasureChestItem

    // 整张卡片的高度
    val attachHintHeight: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT
}
