/*
 * Limits an edit field to maxLength characters and shows exceedToast whenever input is cut or
 * refused.
 */
package com.bytedance.edu.tutor.feedback

import android.text.InputFilter
import android.text.Spanned
import com.edu.tutor.guix.toast.ToastManager

class LengthInputFilter(private val maxLength: Int, private val exceedToast: String) : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // Room left equals maxLength minus the text that stays after replacing dest[dstart, dend).
        // For example, a max of 10 with dest length 8 and 2 chars replaced leaves 4.
        val maxAddLength = maxLength - (dest?.length ?: 0).minus(dend - dstart)
        return when {
            maxAddLength <= 0 -> {
                ToastManager.show(exceedToast)
                ""
            }
            // Returning null keeps the input unchanged.
            maxAddLength >= end - start -> null
            else -> {
                var endPosition = start + maxAddLength
                // 截取时，不能把emoji拆开
                if (source?.getOrNull(endPosition - 1)?.isHighSurrogate() == true) {
                    endPosition--
                    if (endPosition == start)
                        return ""
                }
                ToastManager.show(exceedToast)
                source?.subSequence(start, endPosition)
            }
        }
    }
}
