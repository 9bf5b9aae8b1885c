package com.bytedance.android.anniex.monitor

import com.bytedance.salamander.anniex.AccessLayerStringField
import com.bytedance.salamander.anniex.AppContextHolder

/**
 * Container initialization business collector
 * This class collects business-related string fields during container initialization
 *
 * @property biz Business identifier
 */
internal class ContainerInitBizCollector(
    private val biz: String
) : (AppContextHolder) -> Unit {
    override fun invoke(holder: AppContextHolder) {
        collectStringFields(holder)
    }

    /**
     * The core view type is always "AnnieXCard" here. This matches the core_view_type field
     * written in ContainerInitReport.
     */
    fun collectStringFields(holder: AppContextHolder) {
        holder.putField(AccessLayerStringField.Biz, biz)
        holder.putField(AccessLayerStringField.CoreViewType, "AnnieXCard")
    }
}
