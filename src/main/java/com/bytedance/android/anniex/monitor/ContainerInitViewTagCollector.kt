package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.base.core.common.Components
import com.bytedance.salamander.anniex.AccessLayerStringField
import com.bytedance.salamander.anniex.AppContextHolder

/**
 * View type collector for container initialization
 * This object collects view type string fields for container initialization
 */
internal object ContainerInitViewTagCollector : (AppContextHolder) -> Unit {
    override fun invoke(holder: AppContextHolder) {
        collectStringFields(holder)
    }

    /**
     * Written only for card containers, because ContainerInitReport applies this collector only
     * when viewType is "AnnieXCard".
     */
    fun collectStringFields(holder: AppContextHolder) {
        holder.putField(AccessLayerStringField.ClientComponent, Components.View.tag)
    }
}
