/*
 * Diffs the held card list against a new one with DiffUtil, overwrites the held list with the new
 * items, then sends the diff first to a callback that only logs and then to the adapter. Two items
 * count as the same when their card type and message UUID match. Their contents count as equal
 * only when status, content, extension, mounted widget and version all match, with extra checks on
 * neighbouring items. The diff must be computed before the held list is cleared, because the
 * callbacks read it by position.
 */
package com.bytedance.edu.tutor.im.common.util

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.bytedance.edu.tutor.im.model.card.IntegerCardItem
import com.bytedance.edu.tutor.im.model.card.UnknownCardItem
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.ss.android.agilelogger.ALog

class CardListDiffer constructor(private val adapter: MultiTypeAdapter) {

    init {
        MethodCollector.i(5605);
        MethodCollector.o(5605);
    }

    /**
     * dataList is changed in place. When this returns, it holds exactly newList's items in
     * newList's order.
     */
    fun submitDiffList(dataList: MutableList<BaseCardItemEntity<*>>, newList: List<BaseCardItemEntity<*>>) {
        MethodCollector.i(5644);
        var result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = dataList.get(oldItemPosition);
                val newItem = newList.get(newItemPosition);
                // Entities that shouldSkipDiff accepts always report unchanged contents, so the
                // adapter never rebinds them because of a content change.
                if (shouldSkipDiff(newItem)) {
                    return true;
                }
                // If a type 9000004 item now follows this item but did not follow it in the old
                // list, the item is rebound. For example, new[4] followed by new[5] of type
                // 9000004, while old[4] is last (old[5] is null), gives false.
                var footEntity = newList.getOrNull(newItemPosition + 1);
                if (footEntity?.baseCardMsg?.type == 9000004) {
                    var footOldEntity = dataList.getOrNull(oldItemPosition + 1);
                    if (footOldEntity?.baseCardMsg?.type != 9000004) {
                        return false;
                    }
                }
                // If the old item was followed by a type 2000001 item, the item is rebound when
                // the new list has an entry two places ahead but the old list has none. For
                // example, with an old size of 5 and oldItemPosition 3, old[5] is out of range and
                // gives null.
                var preEntity = dataList.getOrNull(oldItemPosition + 1);
                if (preEntity?.baseCardMsg?.type == 2000001) {
                    var pre2NewEntity = newList.getOrNull(newItemPosition + 2);
                    var pre2NewEntityType = pre2NewEntity?.baseCardMsg?.type;
                    if (pre2NewEntityType != null) {
                        var pre2OldEntity = dataList.getOrNull(oldItemPosition + 2);
                        var pre2OldEntityType = pre2OldEntity?.baseCardMsg?.type;
                        if (pre2OldEntityType == null) {
                            return false;
                        }
                    }
                }
                // The last three items are always rebound, unless the new item is of type 18
                if ((newItemPosition != getNewListSize() - 1 && newItemPosition != getNewListSize() - 2 && newItemPosition != getNewListSize() - 3) || newItem.baseCardMsg.type == 18) {
                    // cardExt and mountWidget are compared by their toString() output, so equality
                    // depends on their string form. A missing message on both sides counts as
                    // equal status and version.
                    return oldItem.baseCardMsg.message?.msgStatus == newItem.baseCardMsg.message?.msgStatus
                            && oldItem.baseCardMsg.content == newItem.baseCardMsg.content
                            && oldItem.baseCardMsg.cardExt.toString() == newItem.baseCardMsg.cardExt.toString()
                            && oldItem.baseCardMsg.mountWidget.toString() == newItem.baseCardMsg.mountWidget.toString()
                            && oldItem.baseCardMsg.message?.version == newItem.baseCardMsg.message?.version;
                }
                // Reached only for the last three new positions when the item's type is not 18.
                // With a new size of 10, positions 7, 8 and 9 always return false.
                return false;
            }

            override fun getOldListSize(): Int {
                return dataList.size;
            }

            override fun getNewListSize(): Int {
                return newList.size;
            }

            // A card whose UUID is unchanged but whose type differs is treated as a removal plus
            // an insertion, not as a change.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = dataList.get(oldItemPosition);
                val newItem = newList.get(newItemPosition);
                return oldItem.baseCardMsg.type == newItem.baseCardMsg.type && oldItem.baseCardMsg.msgUUID() == newItem.baseCardMsg.msgUUID();
            }
        });
        // The diff result is already fixed at this point, so replacing the contents here does not
        // change it. The adapter then sees the new data when it is notified.
        dataList.clear();
        dataList.addAll(newList);
        // This callback only writes log lines. It does not touch the list or the adapter.
        result.dispatchUpdatesTo(object : ListUpdateCallback {

            override fun onInserted(position: Int, count: Int) {
                ALog.d("RVDiffConfig", "onInserted position ${position}");
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                ALog.d("RVDiffConfig", "onMoved position ${toPosition}");
            }

            override fun onRemoved(position: Int, count: Int) {
                ALog.d("RVDiffConfig", "onRemoved position ${position}");
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                ALog.d("RVDiffConfig", "onChanged position ${position}");
            }
        });
        result.dispatchUpdatesTo(adapter);
        MethodCollector.o(5644);
    }

    /**
     * Returns true for UnknownCardItem, for IntegerCardItem, or when the entity reports
     * isNoNeedDiffRefresh(). Otherwise it returns false.
     */
    fun shouldSkipDiff(entity: BaseCardItemEntity<*>): Boolean {
        MethodCollector.i(5690);
        if ((entity is UnknownCardItem) || (entity is IntegerCardItem) || entity.isNoNeedDiffRefresh()) {
            MethodCollector.o(5690);
            return true;
        }
        MethodCollector.o(5690);
        return false;
    }

    companion object
}
