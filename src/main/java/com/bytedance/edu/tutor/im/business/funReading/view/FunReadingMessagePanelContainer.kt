/*
 * Chat input container for fun reading that gives the input view a 12 dp bottom margin and
 * switches to young mode whenever the conversation configuration marks the user as underage.
 */
package com.bytedance.edu.tutor.im.business.funReading.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.im.business.funReading.viewModel.FunReadingChatViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.edu.tutor.guix.util.DimenUtils

open class FunReadingMessagePanelContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CommonChatInputContainer(context, attrs, defStyle) {
    override fun inputViewBottomMargin(): Int = DimenUtils.dp(12)

    override fun bind(owner: LifecycleOwner, model: BaseIMViewModel) {
        super.bind(owner, model)
        // Other view model types get only the base binding.
        val viewModel = (model as? FunReadingChatViewModel) ?: return
        viewModel.conversationConf.observe(owner) {
            // A null configuration or false leaves the mode unchanged.
            if (it?.isUnderage == true) {
                refreshYoungMode()
            }
        }
    }
}
