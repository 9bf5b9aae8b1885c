/*
 * Callback contract for button and item taps: implementers must provide onInputMethodButton, while
 * every other method has a default body, so a listener overrides only the events it cares about.
 */
package com.bytedance.edu.tutor.im.actions

import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

interface ActionListener {
    fun onInputMethodButton(buttonText: String, inputMethod: InputMethod?)

    /**
     * By default the placeholder is dropped and the tap is handled as a plain input-method tap,
     * with buttonType passed as the button text.
     */
    fun onPlaceholderButton(buttonType: String, placeholder: PlaceholderOption?, inputMethod: InputMethod?) {
        onInputMethodButton(buttonType, inputMethod)
    }

    fun onTreasureChestButton(buttonType: String, item: TreasureChestItem, position: Int) {
        // 默认实现为空
    }

    fun onTreasureChestItem(item: TreasureChestItem, position: Int) {
        // 默认实现为空
    }

    fun onRecommendItemAction(
        itemType: String,
        buttonText: String,
        position: Int,
        recommendId: String,
        recommendText: String,
        cardCount: Int,
        originActionBarItem: TreasureChestItem
    ) {
        // 默认实现为空
    }

    fun onRecommendButtonAction(
        itemType: String,
        buttonType: String,
        buttonText: String,
        position: Int,
        recommendId: String,
        recommendText: String,
        cardCount: Int,
        originActionBarItem: TreasureChestItem
    ) {
        // 默认实现为空
    }
}
