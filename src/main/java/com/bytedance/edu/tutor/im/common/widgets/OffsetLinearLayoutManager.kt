/*
 * Supplies scrollbar offset and range from per-message heights, so the scrollbar covers the whole
 * list and not just the views currently laid out. Heights live in heightCache, keyed by message
 * UUID. The cache is seeded from each message's stored itemHeight and corrected with measured
 * child heights. Corrections are persisted through IMMsgDao on the IO dispatcher. Separately, a
 * listener is told when a final, non-measuring layout pass completes.
 */
package com.bytedance.edu.tutor.im.common.widgets

import android.content.Context
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.utils.findLifecycleOwner
import com.bytedance.im.core.internal.db.IMMsgDao
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers

class OffsetLinearLayoutManager(
    val context: Context,
    val adapter: AdvancedMultiTypeAdapter
) : LinearLayoutManager(context) {
    /**
     * Pixel heights keyed by message UUID, shared by the offset and range calculations.
     */
    private val heightCache = hashMapOf<String, Int>()

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        val childCount = childCount
        if (childCount == 0) return 0

        return try {
            // 获取可见项范围
            val firstVisible = findFirstVisibleItemPosition()
            val lastVisible = findLastVisibleItemPosition()
            for (position in firstVisible..lastVisible) {
                val child = findViewByPosition(position) ?: continue
                val item = adapter.items.getOrNull(position) as? BaseCardItemEntity
                val msg = item?.baseCardMsg
                val messageId = msg?.msgUUID() ?: ""
                //本地记录的高度只写入缓存一次
                val localExtHeight = msg?.cardExt?.itemHeight
                // A stored height seeds the cache only when no entry exists, so an already
                // measured height is never replaced by the stored one.
                if (!heightCache.containsKey(messageId) && localExtHeight != null) {
                    ALog.d("tutor_dev", " localExtHeight $localExtHeight")
                    heightCache[messageId] = localExtHeight
                }

                val cachedHeight = heightCache[messageId]
                // A height that is missing or differs from the measured one is persisted and
                // cached. Equal heights skip the database write, so a scroll pass writes only
                // changed items.
                if (cachedHeight != child.height) {
                    // 使用真实高度并缓存
                    val itemHeight = child.height
                    val localExt = msg?.message?.localExt ?: mapOf()
                    recordItemHeight(messageId, itemHeight, localExt)
                    heightCache[messageId] = child.height
                }
            }
            val firstView = findViewByPosition(firstVisible)

            // The offset starts as how far the first visible view sits above the top. For example,
            // y = -40 gives 40, and two earlier items of 100 each then bring it to 240.
            var offset = -(firstView?.y ?: 0f).toInt()

            for (i in 0 until firstVisible) {
                val item = adapter.items.getOrNull(i) as? BaseCardItemEntity
                val msg = item?.baseCardMsg
                val messageId = msg?.msgUUID() ?: ""
                val localExtHeight = msg?.cardExt?.itemHeight
                // A cached height takes precedence over the stored one; an item with neither
                // counts as 0.
                val cachedHeight = heightCache[messageId] ?: localExtHeight ?: 0
                offset += cachedHeight
            }

            offset
        } catch (e: Exception) {
            // Any failure reports a zero offset instead of throwing during scrolling.
            0
        }
    }

    /**
     * Sums every adapter item's height with the same cache, then stored, then zero fallback as the
     * offset, keeping offset and range on one scale.
     */
    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        if (childCount == 0) return 0

        return try {
            var totalHeight = 0
            val itemCount = adapter.itemCount
            // 遍历所有数据项
            repeat(itemCount) { i ->
                val item = adapter.items.getOrNull(i) as? BaseCardItemEntity
                val msg = item?.baseCardMsg
                val messageId = msg?.msgUUID() ?: ""
                val localExtHeight = msg?.cardExt?.itemHeight
                val cachedHeight = heightCache[messageId] ?: localExtHeight ?: 0
                totalHeight += cachedHeight
            }
            totalHeight
        } catch (e: Exception) {
            super.computeVerticalScrollRange(state)
        }
    }


    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // Pre-layout and measuring passes are skipped, so the listener fires only after a real
        // layout.
        if (!state.isPreLayout && !state.isMeasuring) {
            // 布局真正完成后的回调
            layoutListener?.onLayoutCompleted2(state)
        }
    }

    private var layoutListener: LayoutCompletedListener? = null

    fun setLayoutListener(l: LayoutCompletedListener) {
        layoutListener = l
    }
    interface LayoutCompletedListener {
        fun onLayoutCompleted2(state: RecyclerView.State)
    }

    fun clearLayoutListener() {
        layoutListener = null
    }


    /**
     * Runs on IO in the lifecycle scope of the context's owner, so no height is saved without an
     * owner. It re-reads the message and writes local_msg_height into its localExt.
     */
    private fun recordItemHeight(messageId: String, height: Int, originExt: Map<String, String>) {
        context.findLifecycleOwner()?.lifecycleScope?.safeLaunch(bd = Dispatchers.IO, block = {
            val message = IMMsgDao.queryMessage(messageId)
            val localExt = message?.localExt?.toMutableMap()
            localExt?.put("local_msg_height", "$height")
            IMMsgDao.updateLocalExt(messageId, localExt)
        })
    }
}
