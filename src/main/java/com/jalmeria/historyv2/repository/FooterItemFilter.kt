/*
 * Predicate object that is true only for footer-type entries in a history list.
 */
package com.jalmeria.historyv2.repository

import com.jalmeria.historyv2.model.StudyHistoryUiItem

object FooterItemFilter : (StudyHistoryUiItem) -> Boolean {
    override fun invoke(item: StudyHistoryUiItem): Boolean = item is StudyHistoryUiItem.FooterTypeItem
}
