/*
 * A function object that switches on pad adaptation in a bottom dialog configuration.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.edu.tutor.guix.dialog.halfscreen.BottomDialogConfig

object EnablePadAdapterConfig : (BottomDialogConfig) -> Unit {
    override fun invoke(config: BottomDialogConfig) {
        config.enablePadAdapter = true
    }
}
