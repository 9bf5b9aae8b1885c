/*
 * A popup menu of text-and-icon rows shown just below a view and aligned to its right edge. The
 * inflated content stays hidden until showAtAnchor positions the window and a scale-in animation
 * reveals it. While it is showing, a configuration change such as rotation dismisses it, and the
 * dismiss listener unregisters that callback again. dismiss is overridden so every dismissal fades
 * the content out first and removes the window only when the fade ends. setButtons fills the list,
 * and MenuItemBinder rounds the outer corners of the first and last rows.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.rounded.roundCornersEach
import com.edu.tutor.guix.style.UiUtils

class ChatMoreMenuPopup(fromView: View) : PopupWindow() {

    private val fromView: View = fromView
    /**
     * Inflated with no parent, so the popup's own WRAP_CONTENT size decides the layout rather than
     * any parent's params.
     */
    val toolkit: View =
        LayoutInflater.from(fromView.context).inflate(R.layout.kd, null as ViewGroup?)
    /**
     * Registered in showAtAnchor and unregistered by the dismiss listener, so a popup positioned
     * for the old screen size is never left on screen.
     */
    private val configCallbacks: ComponentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            dismiss()
        }
        override fun onLowMemory() {}
    }
    
    init {
        super.setContentView(toolkit)
        height = WindowManager.LayoutParams.WRAP_CONTENT
        width = WindowManager.LayoutParams.WRAP_CONTENT
        // Focusable together with outside-touchable lets a touch outside the menu close it through
        // the overridden dismiss.
        isOutsideTouchable = true
        isFocusable = true
        // With clipping off, the 24dp overhang past the anchor can reach beyond the screen edge.
        isClippingEnabled = false
        toolkit.hide()
    }

    fun showAtAnchor() {
        val statusBarHeight = ScreenUtils.getStatusBarHeight(fromView.context)

        val anchorContext = fromView.context
        ScreenUtils.getStatusBarHeight(anchorContext)
        val anchorLocation = IntArray(2)
        fromView.getLocationInWindow(anchorLocation)

        val anchorX = anchorLocation[0]
        val anchorY = anchorLocation[1]

        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824)
        // Both specs are 0, meaning UNSPECIFIED, so measuredWidth is the content's natural width,
        // which is used for placement.
        toolkit.measure(0, 0)

        // Despite its name, this is the vertical offset: the anchor's bottom moved up by 18dp, so
        // the menu slightly overlaps the anchor.
        val x = anchorY + fromView.height - UiUtils.dpToPx(18)
        // The menu's right edge lands 24dp past the anchor's right edge; e.g. anchorX 900, anchor
        // width 100, menu width 400 and 24dp = 72px give 672, spanning 672 to 1072.
        val xRtl = anchorX + fromView.width - toolkit.measuredWidth + UiUtils.dpToPx(24)
        // A top-right pivot makes the scale-in grow out of the corner nearest the anchor.
        toolkit.pivotX = toolkit.measuredWidth.toFloat()
        toolkit.pivotY = 0.0f

        fromView.context.registerComponentCallbacks(configCallbacks)
        // Inside this lambda, this is the popup itself, whose stored fromView context gets the
        // callbacks removed.
        setOnDismissListener { unregisterConfigCallbacks(this) }
        // Gravity 0 means no gravity, so the offsets are taken from the window's top-left,
        // matching getLocationInWindow.
        showAtLocation(fromView, 0, xRtl, x)
        playShowAnimation()
    }

    private fun unregisterConfigCallbacks(popup: ChatMoreMenuPopup) {
        popup.fromView.context.unregisterComponentCallbacks(popup.configCallbacks)
    }

    private fun playShowAnimation() {
        AnimatorSetBuilders.animSet {
            anim {
                setValues(floatArrayOf(0.5f, 1.0f))
                setDuration(150L)
                // This curve is the standard ease-out, so the scale from 0.5 to 1 slows near full
                // size.
                setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f))
                setUpdateListener { updater ->
                    val value = updater as Float
                    toolkit.scaleX = value
                    toolkit.scaleY = value
                }
            }
            // Showing only at start prevents a frame of the content at full size before scaling
            // begins.
            onStart = { toolkit.show() }
        }.start()
    }

    private fun playDismissAnimation() {
        AnimatorSetBuilders.animSet {
            anim {
                setValues(floatArrayOf(1.0f, 0.0f))
                setDuration(100L)
                setInterpolator(LinearInterpolator())
                setUpdateListener { value ->
                    toolkit.alpha = value as Float
                }
            }
            // Removal waits for the 100ms fade, so the window disappears only after the content is
            // fully transparent.
            onEnd = {
                toolkit.hide()
                dismissInternal()
            }
        }.start()
    }

    /**
     * Outside touches, configuration changes and row clicks all come through here and fade out
     * first.
     */
    override fun dismiss() {
        playDismissAnimation()
    }

    private fun dismissInternal() {
        super.dismiss()
    }

    /**
     * Each call builds a new adapter that binds TextActionButton items through MenuItemBinder,
     * with 1dp dividers drawn only between rows.
     */
    fun setButtons(buttonList: List<ClickActionHolder>) {
        val adapter = MultiTypeAdapter()
        val recyclerView = toolkit.findViewById<RecyclerView>(R.id.ly)
        recyclerView.initRecyclerView {
            configureLinearLayout()
            setDataSet(buttonList)
            setAdapter {
                adapter.register(TextActionButton::class, MenuItemBinder())
                adapter
            }
            addItemDecoration(
                RVLinearDivider.Builder()
                    .setShowFirst(false)
                    .setShowLast(false)
                    .setDividerSize(UiUtils.dpToPx(1))
                    .setColor(Color.parseColor("#F7F7F7"))
                    .setOrientation(1)
                    .build()
            )
        }
    }

    /**
     * Inner, so a row click can call the popup's dismiss.
     */
    inner class MenuItemBinder : LayoutBinder<TextActionButton>() {

        override val layoutResId: Int = R.layout.kb

        override fun onBindViewHolder(holder: KotlinViewHolder, data: TextActionButton) {
            bindItem(holder as KotlinViewHolder, data as TextActionButton)
        }

        fun bindItem(holder: KotlinViewHolder, item: TextActionButton) {
            holder.containerView!!.findViewById<ImageView>(R.id.icon).setImageResource(item.buttonId)
            holder.containerView!!.findViewById<TextView>(R.id.awl).text = item.buttonText
            holder.containerView!!.findViewById<TextView>(R.id.awl).setTextColor(item.style)

            holder.itemView.setClickListener {
                // Posting runs the row's action on a later pass of the main loop, after the
                // dismiss fade has started.
                holder.itemView.post { item.getOnClickAction()() }
                dismiss()
            }

            val drawable = ScreenUtils.getDrawable(holder.itemView.context, R.drawable.y4)
            // The branches are tried in order, so a single-row list matches position 0 and gets
            // only its top corners rounded by 12dp.
            when (holder.adapterPosition) {
                0 -> {
                    val rounded = UiUtils.dpToPx(12)
                    holder.itemView.background = drawable.roundCornersEach(
                        ltr = rounded.toFloat(),
                        rtr = rounded.toFloat(),
                        rbr = 0.0f,
                        lbr = 0.0f
                    )
                }
                adapterItems.size - 1 -> {
                    val rounded = UiUtils.dpToPx(12)
                    holder.itemView.background = drawable.roundCornersEach(
                        ltr = 0.0f,
                        rtr = 0.0f,
                        rbr = rounded.toFloat(),
                        lbr = rounded.toFloat()
                    )
                }
                else -> {
                    holder.itemView.background = drawable.roundCornersEach(
                        ltr = 0.0f,
                        rtr = 0.0f,
                        rbr = 0.0f,
                        lbr = 0.0f
                    )
                }
            }
        }
    }
}
