/*
 * Shows a popup that lists either paragraph read modes or playback speeds as rows, and passes the
 * row the user picks to a callback from the caller. Construction inflates and styles the layout
 * and registers one row binder on the shared adapter. Each show call swaps the adapter's items,
 * stores the current selection and callback, and places the popup above the anchor. Clicking a row
 * sets the action's speed, calls the callback and dismisses the popup, which clears the callback.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphReadAction
import com.bytedance.edu.tutor.settings.PhotoTransSpeed
import com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.venus.ShadowRoundRectDrawable.ShadowParams
import com.edu.venus.ShapeLinearLayout
import com.ixlaren.photo.upload.DisplayUtils

class ReadActionPopup(
    context: Context,
    attrs: AttributeSet? = null
) : PopupWindow(context, attrs) {

    companion object {

        /**
         * The three read modes, reused by every showReadActions call.
         */
        private val ACTION_ITEMS =
            listOf(
                ReadItem(ParagraphReadAction.ReadBl),
                ReadItem(ParagraphReadAction.ReadEn),
                ReadItem(ParagraphReadAction.ReadCn)
            )

        /**
         * Filled once when the companion is first used, so later settings changes do not alter
         * this list.
         */
        private val SPEED_ITEMS = getSpeedItems()

        fun getSpeedItems(): List<ReadItem> {
            // A missing config or speed list gives an empty list, and the speed popup then shows
            // no rows.
            val configSpeedList =
                SettingsManager.get(PhotoTranslateSearchSettings::class.java).getPhotoTranslateConfig()?.speedList.orEmpty()
            return configSpeedList.map {
                ReadItem(ParagraphReadAction.Speed, it)
            }
        }
    }

    class ReadItem(
        val action: ParagraphReadAction,
        val speed: PhotoTransSpeed? = null
    )

    /**
     * Marks the highlighted row. Read rows match it by reference and speed rows match it by its
     * speed value.
     */
    var selectedAction: ParagraphReadAction? = null
    var onSelect: ((ParagraphReadAction) -> Unit)? = null

    /**
     * Inflated with no parent, so the layout's root layout params are not applied.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.view_read_action_popup, null)

    val adapter = MultiTypeAdapter()
    private val recyclerView: RecyclerView by lazy {
        rootView.findViewById(R.id.bw)
    }

    init {
        // Padding and shadow are applied only when the root is a ShapeLinearLayout. The shadow
        // keeps the drawable's current corner radii.
        if (rootView is ShapeLinearLayout) {
            rootView.run {
                setPadding(8.dpToPx(), 4.dpToPx(), 8.dpToPx(), 12.dpToPx())
                updateShadowParam(
                    ShadowParams(
                        shadowParam.outerRadii, 0, 0,
                        4.dpToPx(), 12.dpToPx(), false, ContextCompat.getColor(this.context, R.color.cIGNeutral)
                    )
                )
            }
        }
        val contentView = rootView
        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = true
        isOutsideTouchable = true
        // The binder is registered once. Its click lambda reads onSelect when clicked, so the
        // callback from the latest show call is the one used.
        recyclerView.initRecyclerView {
            setAdapter {
                this@ReadActionPopup.adapter.register(
                    ReadItem::class.java,
                    ReadItemBinder {
                        onSelect?.invoke(it)
                        dismiss()
                    }
                )
                this@ReadActionPopup.adapter
            }
            configureLinearLayout()
        }
    }

    fun showReadActions(anchorView: View, action: ParagraphReadAction?, onSelect: ((ParagraphReadAction) -> Unit)?) {
        // A call while the popup is visible is ignored, and the callback already stored is kept.
        if (isShowing) {
            return
        }
        this.onSelect = onSelect
        selectedAction = action
        val items = ACTION_ITEMS
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
        // With three 44dp rows, no list padding and a 40dp anchor, yOff is -172dp. The popup's top
        // then moves from the anchor's bottom to 132dp above its top, so the list ends at the
        // anchor's top.
        val itemHeight = 44.dpToPx()
        // Offset upwards so the popup appears above the anchor
        val popHeight = recyclerView.paddingTop + items.size * itemHeight + anchorView.height + recyclerView.paddingBottom
        // Shifts left by the root's left padding so the rows line up with the anchor's left edge.
        val xOff = -rootView.paddingLeft
        val yOff = -popHeight
        showAsDropDown(anchorView, xOff, yOff)
    }

    fun showSpeedOptions(anchorView: View, action: ParagraphReadAction?, onSelect: ((ParagraphReadAction) -> Unit)?) {
        if (isShowing) {
            return
        }
        this.onSelect = onSelect
        selectedAction = action
        val items = SPEED_ITEMS
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
        val itemHeight = 44.dpToPx()
        val popHeight = recyclerView.paddingTop + items.size * itemHeight + anchorView.height + recyclerView.paddingBottom
        // Measuring before the popup is shown gives the list's natural width for the horizontal
        // offset.
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val recyclerViewWidth = recyclerView.measuredWidth
        // Align the popup near the right edge of the screen
        val xOff = DisplayUtils.getScreenWidth(anchorView.context) - 12.dpToPx() * 2 - recyclerViewWidth
        val yOff = -popHeight
        showAsDropDown(anchorView, xOff, yOff)
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the callback stops a later row click from reaching a caller that has gone.
        onSelect = null
    }

    /**
     * An inner class, so binding can read the popup's selectedAction.
     */
    inner class ReadItemBinder(val onItemClick: ((ParagraphReadAction) -> Unit)?) : LayoutBinder<ReadItem>() {

        override val layoutResId: Int get() {
            return R.layout.view_read_action_popup_item
        }

        override fun onBindViewHolder(holder: KotlinViewHolder, item: ReadItem) {
            val itemView = holder.containerView
            itemView.apply {
                when {
                    // Rows are recycled, so each branch sets both the label's visibility and the
                    // text size.
                    item.action.typeRead() -> {
                        hide(findViewById(R.id.arh))
                        findViewById<TextView>(R.id.oq).apply {
                            text = item.action.value
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                        }
                    }

                    item.action.typeSpeed() -> {
                        findViewById<TextView>(R.id.arh).apply {
                            // The speed label shows the speed name, and the main text shows "x" in
                            // a smaller size.
                            text = item.speed?.speedName
                        }
                        show(findViewById(R.id.arh))
                        findViewById<TextView>(R.id.oq).apply {
                            text = "x"
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                        }
                    }
                }
                isSelected = (item.action.typeRead() && selectedAction === item.action) ||
                    (item.action.typeSpeed() &&
                        (selectedAction?.speed == item.speed)
                        )
                setClickListener {
                    // Writes the row's speed into the action before it is passed on. For read
                    // rows, whose speed is null, this resets the action's speed to null.
                    item.action.speed = item.speed
                    onItemClick?.invoke(item.action)
                }
            }
        }
    }
}
