/*
 * Picks a card list's last index, which is -1 when the list is empty.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

internal object LastIndexSelector : (List<BaseCardItemEntity<*>>) -> Int {
    override fun invoke(it: List<BaseCardItemEntity<*>>): Int = it.lastIndex
}
