/*
 * Keeps a MultiTypeAdapter's card list in step with a new list. It computes a DiffUtil diff
 * between the current list and the new one, replaces the current list's contents, and sends the
 * insert, remove, move and change events to a logger first and then to the adapter. Items match by
 * card type plus message UUID. Content equality also checks neighbouring cards and forces rebinds
 * near the end of the list.
 */
package com.bytedance.edu.tutor.im.common.util

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import card.NoDiffEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.ss.android.agilelogger.ALog

class RVDiffConfig(private val adapter: MultiTypeAdapter) {
    companion object {
        const val TAG = "RVDiffConfig"
    }

    /**
     * dataList is changed in place: after the call it holds the same elements as newList.
     */
    fun updateDiff(dataList: MutableList<BaseCardItemEntity<*>>, newList: List<BaseCardItemEntity<*>>) {
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return dataList.size
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val baseItem = newList[newItemPosition]
                val baseItem2 = dataList[oldItemPosition]
                // Both type and msgUUID must match, so a message whose card type changes is
                // reported as a removal plus an insertion rather than a change.
                return baseItem2.baseCardMsg.type == baseItem.baseCardMsg.type && baseItem2.baseCardMsg.msgUUID() == baseItem.baseCardMsg.msgUUID()
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val baseItem = newList[newItemPosition]
                // Entities skipped here never receive a change event, even if their fields differ.
                if (shouldSkipDiff(baseItem)) return true

                val baseItem2 = dataList[oldItemPosition]
                // A following card of type 9000004 in the new list must also follow in the old list
                val nextBaseItem = newList.getOrNull(newItemPosition + 1)
                if (nextBaseItem?.baseCardMsg?.type == 9000004) {
                    val oldBaseItem = dataList.getOrNull(oldItemPosition + 1)
                    if (oldBaseItem?.baseCardMsg?.type != 9000004) return false
                }

                val oldBaseItem = dataList.getOrNull(oldItemPosition + 1)
                // Example: old [A, B(type 2000001)] and new [A, B, C]. For A, new position 2 holds
                // C but old position 2 is absent, so A counts as changed.
                if (oldBaseItem?.baseCardMsg?.type == 2000001) {
                    if (newList.getOrNull(newItemPosition + 2)?.baseCardMsg?.type != null
                        && dataList.getOrNull(oldItemPosition + 2)?.baseCardMsg?.type == null
                    ) {
                        return false
                    }
                }

                // Items among the last three are always rebound, unless they are of type 18
                val isLastThree = newItemPosition != getNewListSize() - 1
                        && newItemPosition != getNewListSize() - 2
                        && newItemPosition != getNewListSize() - 3
                // isLastThree is true only outside the last three positions. With 10 new items,
                // positions 0 to 6 compare fields, while 7 to 9 return false and rebind unless
                // their type is 18.
                if (isLastThree || baseItem.baseCardMsg.type == 18) {
                    val statusSame = baseItem2.baseCardMsg.message?.msgStatus == baseItem.baseCardMsg.message?.msgStatus
                    val contentSame = baseItem2.baseCardMsg.content == baseItem.baseCardMsg.content
                    // cardExt and mountWidget are compared by their string forms.
                    val extSame = baseItem2.baseCardMsg.cardExt.toString() == baseItem.baseCardMsg.cardExt.toString()
                    val widgetSame = baseItem2.baseCardMsg.mountWidget.toString() == baseItem.baseCardMsg.mountWidget.toString()
                    val verSame = baseItem2.baseCardMsg.message?.version == baseItem.baseCardMsg.message?.version

                    return statusSame && contentSame && extSame && widgetSame && verSame
                }
                return false
            }
        })

        // The clear must come after calculateDiff, which reads both lists synchronously through
        // the callback above.
        dataList.clear()
        dataList.addAll(newList)
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                ALog.d(TAG, "onInserted position $position")
            }
            override fun onRemoved(position: Int, count: Int) {
                ALog.d(TAG, "onRemoved position $position")
            }
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                ALog.d(TAG, "onMoved position $toPosition")
            }
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                ALog.d(TAG, "onChanged position $position")
            }
        })
        // A DiffResult can be dispatched more than once; this second pass sends the same events to
        // the adapter.
        diffResult.dispatchUpdatesTo(adapter)
    }

    fun shouldSkipDiff(entity: BaseCardItemEntity<*>): Boolean {
        return entity is NoDiffEntity || entity.isNoNeedDiffRefresh()
    }
}
