package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.base.core.common.Components
import com.bytedance.salamander.anniex.AccessLayerStringField
import com.bytedance.salamander.anniex.AppContextHolder

/**
 * Collector for activity-related string fields
 * This object collects component tags for activity components
 */
internal object ActivityTagCollector : (AppContextHolder) -> Unit {
    override fun invoke(holder: AppContextHolder) {
        collectStringFields(holder)
    }

    /**
     * Collects activity-related string fields into the context holder
     *
     * @param holder Context holder to store string fields
     */
    fun collectStringFields(holder: AppContextHolder) {
        // Writes the same field as ContainerInitViewTagCollector, but with the Activity tag
        // instead of the View tag.
        holder.putField(
            AccessLayerStringField.ClientComponent,
            Components.Activity.tag
        )
    }
}
