package com.bytedance.tutor.creation.model

import hippo.api.turing.aigc.kotlin.CreativePicToolConfig

/**
 * State the creation pages share: the creation tools last loaded (they stand for the tool configs
 * until a page marks them stale), which part of a generate page shows, and whether the prompt was
 * typed before.
 */
object CreationModelState {
    private var creativeToolList: List<CreativePicToolConfig>? = null
    private var toolConfigsDirty = false
    private var processPage = true
    private var firstInput = true

    fun getCreativeToolList(): List<CreativePicToolConfig>? = creativeToolList

    fun setCreativeToolList(list: List<CreativePicToolConfig>?) {
        creativeToolList = list
        toolConfigsDirty = false
    }

    fun getToolConfigs(): List<CreativePicToolConfig>? = if (toolConfigsDirty) null else creativeToolList

    fun setToolConfigsDirty(dirty: Boolean) {
        toolConfigsDirty = dirty
    }

    /** True while a generate page shows its prompt panel rather than its result. */
    fun isProcessPage(): Boolean = processPage

    fun setProcessPage(process: Boolean) {
        processPage = process
    }

    /** Button clicks are tracked on the prompt panel. */
    fun isTrackingEnabled(): Boolean = processPage

    fun isTrackEnabled(): Boolean = isTrackingEnabled()

    /** True for the first prompt typed in this run of the app, false after. */
    fun isFirstInput(): Boolean = firstInput.also { firstInput = false }
}
