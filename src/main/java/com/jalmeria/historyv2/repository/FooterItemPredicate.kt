/*
 * Holds one shared lambda that is true only for footer items.
 */
package com.jalmeria.historyv2.repository

import com.jalmeria.historyv2.model.StudyHistoryUiItem

object FooterItemPredicate {
    val isFooterItem: (StudyHistoryUiItem) -> Boolean = { it is StudyHistoryUiItem.FooterTypeItem }
}
