/*
 * TextWatcher bound to the label fragment's binding that shows the send icon only while the input
 * holds non-blank text; the before and on-change callbacks do nothing.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.text.Editable
import android.text.TextWatcher
import com.bytedance.edu.tutor.platform_xspace.databinding.WrongQuestionLabelFragmentLayoutBinding
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.show

class LabelInputWatcher(private val binding: WrongQuestionLabelFragmentLayoutBinding) :
    TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // trim drops surrounding whitespace, so null or "  " hides the icon while " a" shows it.
        if (s?.trim()?.isNotEmpty() == true) {
            binding.inputSendIv.show()
        } else {
            binding.inputSendIv.makeInvisible()
        }
    }
}
