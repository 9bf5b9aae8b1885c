/*
 * Does nothing when invoked; usable wherever a no-argument callback is needed but no action is
 * wanted.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

/**
 * 空操作回调
 */
internal object NoOpCallback {

    operator fun invoke() {}
}
