/*
 * A settings panel that lists three interaction modes in a vertical RecyclerView. Each row shows a
 * title, a description and an icon, and a check mark appears on the row equal to selectedMode. The
 * secondary constructor delegates to the primary one, which builds the list with the defaults. It
 * then overwrites selectedMode and onModeSelected. This works because rows read selectedMode when
 * they are bound, and clicks read onModeSelected when they happen. A click only reports the chosen
 * mode to the callback. This class never changes selectedMode.
 */
package com.bytedance.edu.tutor.live.view.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.live.data.LiveTutorInteractionMode
import com.bytedance.edu.tutor.util.clickWithThrottle
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.withLinearLayout
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class InteractionModeSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Kotlin runs the field initializers and the init block before this body, so these two
     * assignments replace the defaults after the list is already set up.
     */
    constructor(
        context: Context,
        mode: LiveTutorInteractionMode,
        onSelectedMode: (LiveTutorInteractionMode) -> Unit
    ) : this(context, null) {
        selectedMode = mode
        onModeSelected = onSelectedMode
    }

    /**
     * The mode that gets the check mark when the view is inflated from XML with no mode given.
     */
    private var selectedMode = LiveTutorInteractionMode.INTELLIGENT

    private var onModeSelected: (LiveTutorInteractionMode) -> Unit = {}

    private val modeAdapter = MultiTypeAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_interaction_mode_selector, this)
        findViewById<RecyclerView>(R.id.mode_list).initRecyclerView {
            withLinearLayout {
                orientation = RecyclerView.VERTICAL
            }
            setAdapter {
                modeAdapter.apply {
                    // The lambda looks up onModeSelected on every click. Passing the field's value
                    // directly would lock in the empty default, because the secondary constructor
                    // sets the real callback later.
                    register(
                        LiveTutorInteractionMode::class.java,
                        ModeItemBinder(onClick = { onModeSelected(it) })
                    )
                }
            }
            // This order sets the row order on screen, from top to bottom.
            dataSet = listOf(
                LiveTutorInteractionMode.INTELLIGENT,
                LiveTutorInteractionMode.AUDIO_ONLY,
                LiveTutorInteractionMode.SOCRATES,
            )
        }
    }

    /**
     * An inner class, so that binding can read the selector's current selectedMode.
     */
    inner class ModeItemBinder(private val onClick: (LiveTutorInteractionMode) -> Unit) :
        LayoutBinder<LiveTutorInteractionMode>() {

        override val layoutResId: Int = R.layout.layout_interaction_mode_item

        override fun onBindViewHolder(holder: KotlinViewHolder, item: LiveTutorInteractionMode) {
            holder.itemView.apply {
                findViewById<TextView>(R.id.tv_mode_title).text = item.title
                findViewById<TextView>(R.id.tv_mode_desc).text = item.desc
                findViewById<ImageView>(R.id.ivIcon).setImageResource(item.iconRes)
                // GONE hides the check mark on every row except the one equal to selectedMode.
                findViewById<ImageView>(R.id.iv_mode_checked).visibility =
                    if (item == selectedMode) View.VISIBLE else View.GONE
                // The whole row is clickable, not just its icon or its text.
                clickWithThrottle { onClick(item) }
            }
        }
    }
}
