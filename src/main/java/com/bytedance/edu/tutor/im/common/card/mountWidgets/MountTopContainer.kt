/*
 * Top mount area of a card. It shows a RecyclerView of function-card options only when the
 * message's mount widget has the function-card-and-horizontal-option type. populateItems reads the
 * widget from the card item, picks options by type, appends one item to the inherited dataList and
 * refreshes the inherited adapter. For any other type, or when there is no widget, it hides the
 * list. Child views are found through a per-instance id cache.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.MountWidgetType
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.style.dpToPx
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptType

class MountTopContainer(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MountContainer(context, attrs, defStyleAttr) {

    /**
     * Maps a view id to the view found for it, so later lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        tag = ScreenUtils.getString(context, 2131886463)
    }

    /**
     * A null mountWidget gives a null type, so it takes the hide branch.
     */
    override fun populateItems(item: BaseCardItemEntity<*>) {
        val mountWidgetInfo = item.baseCardMsg.mountWidget
        if (mountWidgetInfo?.type == MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION) {
            findCachedView<RecyclerView>(R.id.mount_widget_rv)!!.show()
            findCachedView<RecyclerView>(R.id.mount_widget_rv)!!.setMargins(top = 12.dpToPx())
            val functionCards = mutableListOf<Opt>()
            val buttons = mutableListOf<Opt>()
            // Each option goes to at most one list, and an option matching neither type is
            // dropped.
            item.baseCardMsg.mountWidget?.options?.forEach {
                if (it.optType == OptType.Button.value) {
                    buttons.add(it)
                } else if (it.optType == OptType.FunctionCard.value) {
                    functionCards.add(it)
                }
            }

            // Only the function-card options go into the item, and the whole list is then redrawn.
            dataList.add(
                OptListItem(
                    functionCards,
                    item.baseCardMsg,
                )
            )
            adapter.notifyDataSetChanged()
        } else {
            findCachedView<RecyclerView>(R.id.mount_widget_rv)!!.hide()
        }
    }

    // Looks up a child view by id and keeps it for later lookups.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(@IdRes id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            // Ids not found in the tree are not stored, so they are searched again on the next
            // call.
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast is unchecked, so a wrong T only fails where the caller uses the result.
        return view as T?
    }
}
