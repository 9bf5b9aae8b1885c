package com.bytedance.edu.tutor.im.tools

import com.bytedance.edu.tutor.im.input.InputType

import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

/**
 * 更多面板 item信息
 */
class InputPanelItem(
    val type: InputType,
    val index: Int,
    val label: String?,
    val tag: String?,
    val onSelected: ((InputPanelItem, Int) -> Unit)?,
    var entity: TreasureChestItem,
    val isFinal: Boolean,
    var isEnabled: Boolean
)
