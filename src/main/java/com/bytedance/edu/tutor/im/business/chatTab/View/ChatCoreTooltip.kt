/*
 * A tooltip subclass that shows or hides one inner LinearLayout according to three LiveData flags
 * held by a ChatCoreViewModel. bindViewModel finds a lifecycle owner for the anchor's activity,
 * dismisses the tooltip when that owner is destroyed, and seeds isBlocked and isEnabled from the
 * flags' current values. It then recomputes visibility whenever any flag changes. The width is
 * clamped between the base class minimum and maximum.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.tools.getActivity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.style.dpToPx
import com.edu.tutor.guix.tooltip.TutorTooltip

class ChatCoreTooltip(
    private val anchorView2: View,
    b: Int,
    type: TutorTooltip.TutorTooltipType = TutorTooltip.TutorTooltipType.DEFAULT
) : TutorTooltip(anchorView2, b, type) {
    /**
     * True while isPanelVisible or isLoading2 is true; each observer combines both, so one flag
     * turning false leaves it set while the other stays true.
     */
    var isBlocked = false
    /**
     * Mirrors loadingState.
     */
    var isEnabled = false

    init {
        MethodCollector.i(7400)
        MethodCollector.o(7400)
    }

    override fun getLayoutId(): Int {
        return 2131624093;
    }

    override fun getArrowHeightOffset(): Int {
        return 0;
    }

    override fun getArrowWidthOffset(): Int {
        return 0
    }

    override fun setTipWidth(width: Int) {
        var arrowWidth = width;
        // directions 2 and 3 get 7dp of extra width
        if (tipDirection == 2 || tipDirection == 3) {
            arrowWidth += 7.dpToPx()
        }
        // The extra 7dp is added before clamping, so it can be cut off: a width already at the
        // maximum stays at the maximum.
        arrowWidth =
            if (arrowWidth < TutorTooltip.getMinWidth()) {
                TutorTooltip.getMinWidth()
            } else if (arrowWidth > TutorTooltip.getMaxWidth()) {
                TutorTooltip.getMaxWidth()
            } else {
                arrowWidth
            }
        setWidth(arrowWidth)
    }

    /**
     * With both flags at their false defaults this returns false, so the layout is hidden.
     */
    private fun ensureContainer(): Boolean {
        return !isBlocked && isEnabled;
    }

    fun bindViewModel(viewModel: ChatCoreViewModel?) {
        // With no view model nothing is bound and both flags keep their current values.
        if (viewModel == null) return
        anchorView2.getActivity()?.let { activity ->
            val owner = findLifecycleOwner(activity) ?: return
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        this@ChatCoreTooltip.dismiss()
                    }
                }
            })

            isBlocked = (viewModel.isPanelVisible.value == true || viewModel.isLoading2.value == true)
            isEnabled = (viewModel.loadingState.value == true)
            viewModel.isPanelVisible.observe(owner) {
                isBlocked = (viewModel.isLoading2.value == true || it)
                createDismissTimer()
            }
            viewModel.loadingState.observe(owner) {
                this.isEnabled = it
                createDismissTimer()
            }
            viewModel.isLoading2.observe(owner) {
                isBlocked = (viewModel.isPanelVisible.value == true || it)
                createDismissTimer()
            }
            // Applies the seeded flags at once rather than waiting for the first change.
            createDismissTimer()
        }
    }

    /**
     * Only toggles the R.id.ay7 layout in toolkit, using ensureContainer; it is called after every
     * flag change.
     */
    fun createDismissTimer() {
        if (ensureContainer()) {
            val v = toolkit.findViewById<LinearLayout>(R.id.ay7)
            v.show()
        } else {
            val v = toolkit.findViewById<LinearLayout>(R.id.ay7)
            v.hide()
        }
    }
}
