/*
 * Contract for a chat component that holds a card list: it is set up through a
 * ComponentConfigBuilder block, and callers then refresh it, scroll it, read its cards and update
 * them.
 */
package com.bytedance.edu.tutor.im.common.component

import android.view.View
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.RecyclerViewLayoutConfig

interface CardListComponent : ChatComponent {

    fun configure(block: ComponentConfigBuilder.() -> Unit)

    /** Sets the list up when its page registers it: the page's configuration, as configure takes it. */
    fun initComponent(block: ComponentConfigBuilder.() -> Unit) = configure(block)

    fun setHeaderViewProvider(provider: () -> View?)

    fun refresh()

    fun scrollRVToBottom(delay: Long = 0L)

    fun getCards(): List<BaseCardItemEntity<*>>

    /**
     * The callback receives the current cards, and the implementation decides what the returned
     * Int means.
     */
    fun updateCards(callback: (oldItems: List<BaseCardItemEntity<*>>) -> Int)

    fun getCardState(): RecyclerViewLayoutConfig?

    fun setScrollCallback(callback: (View, scrollY: Int, dx: Int, oldScrollY: Int, oldScrollX: Int) -> Unit)
}
