/*
 * Registers one view binder per StudyHistoryUiItem subtype on the activity's own adapter and
 * returns that same adapter instance. Clicks on date headers, text cards and image cards all go to
 * activity.onItemClick, and the footer binder calls viewModel.loadMore.
 */
package com.jalmeria.historyv2

import android.util.Size
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.jalmeria.historyv2.adapter.DateHeaderBinder
import com.jalmeria.historyv2.adapter.FooterBinder
import com.jalmeria.historyv2.adapter.ImageTypeViewBinder
import com.jalmeria.historyv2.adapter.TextTypeCardBinder
import com.jalmeria.historyv2.model.StudyHistoryUiItem

internal class AdapterConfigurer(private val activity: StudyHistoryActivityV2) : () -> MultiTypeAdapter {
    override fun invoke(): MultiTypeAdapter = configureAdapter()


    private fun configureAdapter() = activity.adapter.apply {
        register(
            StudyHistoryUiItem.DateHeaderItem::class.java,
            DateHeaderBinder(activity::onItemClick)
        )
        register(
            StudyHistoryUiItem.TextTypeItem::class.java,
            TextTypeCardBinder({ activity.itemSize ?: Size(0, 0) }, { item, _ -> activity.onItemClick(item) })
        )
        register(
            StudyHistoryUiItem.ImageTypeItem::class.java,
            ImageTypeViewBinder({ activity.itemSize ?: Size(0, 0) }, { item, _ -> activity.onItemClick(item) })
        )
        register(
            StudyHistoryUiItem.FooterTypeItem::class.java,
            FooterBinder { activity.viewModel.loadMore() }
        )
    }

}
