package com.bytedance.edu.tutor.im.business.chatTab.View

import android.os.SystemClock
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.input.InputType
import com.bytedance.edu.tutor.im.tools.InputPanelItem
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

/** When a chat tab guide last passed its check; 0 before the first. */
private var lastGuideTime = 0L

/**
 * Guides of the chat tab are spaced: one passes only when none passed in the last intervalMs.
 */
fun BaseIMViewModel.checkGuideFrequency(intervalMs: Int, callback: (Boolean) -> Unit) {
    val now = SystemClock.elapsedRealtime()
    val pass = lastGuideTime == 0L || now - lastGuideTime >= intervalMs
    if (pass) {
        lastGuideTime = now
    }
    callback(pass)
}

/** The guide task taskId is checked against the same spacing. */
fun BaseIMViewModel.checkGuideTask(intervalMs: Int, taskId: Int, callback: (Boolean) -> Unit) {
    checkGuideFrequency(intervalMs, callback)
}

/**
 * The conversation's chest items as action bar items: icon, title and a tap that goes to onSelected,
 * as InputActionBar builds its entries (server-configured, always enabled). Each icon shows the
 * placeholder image until it loads.
 */
fun List<TreasureChestItem>.toInputPanelItems(onSelected: (InputPanelItem, Int) -> Unit): List<InputPanelItem> =
    map { item ->
        InputPanelItem(InputType.ServerConfigured, R.drawable.image_placeholder, item.optIcon, item.optCont, onSelected, item, false, true)
    }
