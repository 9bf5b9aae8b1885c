/*
 * Lists three interaction modes in a vertical RecyclerView, shows a selected marker on the row
 * equal to the current mode, and passes a tapped mode to a callback. The secondary constructor
 * sets mode and the callback after init has already registered the binder and items; the binder
 * reads mode when a row is bound and the callback when a row is tapped, so both see the values the
 * constructor passed. Tapping changes neither mode nor the marker; the caller reacts through the
 * callback.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binder.ItemBinder
import clickext.setTapAction
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.livetutor.data.LiveTutorInteractionMode
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import recyclerext.initRecyclerView

class LiveTutorInteractionModeSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Default for the XML-style constructors; only the secondary constructor changes it.
     */
    private var mode: LiveTutorInteractionMode = LiveTutorInteractionMode.INTELLIGENT

    /**
     * Starts as a no-op so taps made before a callback is set do nothing, with no null check
     * needed.
     */
    private var onSelectedMode: (LiveTutorInteractionMode) -> Unit = this::noOpSelect

    private val adapter = MultiTypeAdapter()

    private fun noOpSelect(mode: LiveTutorInteractionMode) {}

    init {
        LayoutInflater.from(context).inflate(R.layout.live_tutor_interaction_mode_select, this)
        findViewById<RecyclerView>(R.id.live_tutor_interaction_mode_list).apply {
            initRecyclerView {
                withLinearLayout { setVerticalLayout() }
                withAdapter { createAdapter() }
                // A fixed list and order of rows; a mode not listed here never appears.
                setItems(
                    listOf(
                        LiveTutorInteractionMode.INTELLIGENT,
                        LiveTutorInteractionMode.AUDIO_ONLY,
                        LiveTutorInteractionMode.SOCRATES
                    )
                )
            }
        }
    }

    constructor(
        context: Context,
        mode: LiveTutorInteractionMode,
        onSelectedMode: (LiveTutorInteractionMode) -> Unit
    ) : this(context, null) {
        this.mode = mode
        this.onSelectedMode = onSelectedMode
    }

    private fun LinearLayoutManager.setVerticalLayout() {
        orientation = LinearLayoutManager.VERTICAL
    }

    private fun createAdapter(): MultiTypeAdapter {
        // Passing a reference to notifySelected rather than onSelectedMode matters: this runs
        // during init, while onSelectedMode is still the no-op, and the indirection lets the later
        // assignment take effect.
        adapter.register(LiveTutorInteractionMode::class.java, ModeItemBinder(this@LiveTutorInteractionModeSelectView::notifySelected))
        return adapter
    }


    private fun notifySelected(it: LiveTutorInteractionMode) {
        onSelectedMode.invoke(it)
    }

    /**
     * Inner, so onBindViewHolder can compare each item with the outer view's current mode.
     */
    private inner class ModeItemBinder(private val onClick: (LiveTutorInteractionMode) -> Unit) : ItemBinder<LiveTutorInteractionMode>() {
        override fun onBindViewHolder(holder: KotlinViewHolder, item: LiveTutorInteractionMode) {
            holder.findView<TextView>(R.id.live_tutor_interaction_mode_title)?.let {
                it.text = item.title
            }
            holder.findView<TextView>(R.id.live_tutor_interaction_mode_desc)?.let {
                it.text = item.desc
            }
            holder.findView<ImageView>(R.id.live_tutor_interaction_mode_icon)?.let {
                it.setImageResource(item.iconRes)
            }
            holder.findView<ImageView>(R.id.live_tutor_interaction_mode_selected)?.let {
                // Only the row whose enum equals mode shows the marker; setting GONE on the others
                // also clears it from recycled holders.
                it.setVisibility(if (item == mode) View.VISIBLE else View.GONE)
            }
            holder.itemView.setTapAction {
                onClick(item)
            }
        }

        override fun getLayoutResId(): Int {
            return R.layout.live_tutor_interaction_mode_item
        }
    }
}
