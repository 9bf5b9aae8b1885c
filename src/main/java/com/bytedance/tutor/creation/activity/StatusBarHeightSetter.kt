/*
 * Applies a given pixel height to the binding's status bar spacer by updating its layout params,
 * once per call.
 */
package com.bytedance.tutor.creation.activity

import androidx.core.view.updateLayoutParams
import com.bytedance.edu.tutor.creation.databinding.CreationActivityDetailBinding

internal class StatusBarHeightSetter(private val binding: CreationActivityDetailBinding) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        binding.spaceStatusBar.updateLayoutParams { height = p1 }
    }
}
