/*
 * Decides whether an aspect delegate or an id is on the high-risk id list from the repository
 * config. The list is reloaded on every call, and a missing or empty list allows nothing.
 */
package com.bytedance.ies.argus.base

import com.bytedance.ies.argus.aspect.AspectDelegate
import com.bytedance.ies.argus.repository.ArgusRepository

object ApiWhitelist {

    private fun loadWhitelist(): List<String> {
        return ArgusRepository.getConfig().policy?.globalDefinition?.highRiskCIdList ?: emptyList()
    }

    fun isAllowedDelegate(delegate: AspectDelegate<*>): Boolean {
        if (loadWhitelist().isNotEmpty()) {
            // Uses the current info's id, or the fallback info's id when the current one is null.
            val delegateId = delegate.currentInfo().id ?: delegate.fallbackInfo().id
            return isAllowedName(delegateId)
        } else {
            return false
        }
    }

    fun isAllowedName(id: String?): Boolean {
        return id != null && loadWhitelist().contains(id)
    }
}
