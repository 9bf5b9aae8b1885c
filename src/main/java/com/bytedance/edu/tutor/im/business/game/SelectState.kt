/*
 * Selection stage whose GameSelectContent defaults to null; it reports GameState_Select, the same
 * value as DefaultSelectState.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameSelectContent
import hippo.message.ai_tutor_im.message.kotlin.GameState

class SelectState(val selectContent: GameSelectContent? = null) : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_Select
}
