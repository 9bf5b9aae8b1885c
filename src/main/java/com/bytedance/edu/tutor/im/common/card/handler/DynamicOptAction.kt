/*
 * Function object that fills the given Options from one Opt: jump scheme, after-click content and
 * the option with its card message. The model must be an OptionMapCardMsg, or the cast throws.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.common.card.message.OptionMapCardMsg
import com.bytedance.edu.tutor.im.common.event.SchemeHandler.Options
import com.bytedance.edu.tutor.im.model.model.BaseModel
import hippo.message.ai_tutor_im.message.kotlin.Opt

class DynamicOptAction(private val opt: Opt, private val model: BaseModel) : (Options) -> Unit {
    override fun invoke(it: Options) { handleDynamic(it) }

    private fun handleDynamic(it: Options) {
        it.setUri(opt.jumpSchema)
        it.setContent(opt.optAfterClickCont)
        it.setOption((model as OptionMapCardMsg).cardMsg, opt)
    }
}
