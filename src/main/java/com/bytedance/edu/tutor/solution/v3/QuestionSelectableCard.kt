/*
 * Declares a card type with no behavior of its own. It passes its entity, context, controller and
 * selected-text list to CardSelectionHelper, reordering them for that constructor.
 */
package com.bytedance.edu.tutor.solution.v3

import android.content.Context
import com.bytedance.edu.tutor.im.common.card.CardSelectionHelper
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.edu.tutor.guix.selectable.chat.SelectTextInfo

class QuestionSelectableCard(entity: BaseCardItemEntity<*>, context: Context, controller: BaseCardController, selectTextInfo: List<SelectTextInfo>) : CardSelectionHelper(context,controller, entity, selectTextInfo)
