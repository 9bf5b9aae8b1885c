/*
 * Receives a chosen Script, or a Script whose selection was dismissed.
 */
package com.bytedance.edu.tutor.im.emotion

import hippo.api.common.strategy_llm_game_common.kotlin.Script

interface GameSelectionListener {
    fun onScriptSelected(script: Script)
    fun onScriptDismissed(script: Script)
}
