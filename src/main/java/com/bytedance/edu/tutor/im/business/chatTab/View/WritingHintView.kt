/*
 * Shows a writing-hint panel of selectable style labels, with a shimmer placeholder over the label
 * area until loading is done. bindEntity supplies the item, rank and listener and shows the
 * shimmer; setWritingAttr (directly or from the view model's writingAttr) builds the labels;
 * setReadyState reports whether the view is attached or prepared. Each of those last two calls
 * checks refreshLoadState, which ends loading once the labels are ready and the view is attached
 * or prepared. Label taps keep at most one label selected and report each change to the listener.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.setClickListener as setOnClickAction
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.tools.InputPanelItem
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.voice.input.IHintsInterceptor
import com.edu.tutor.guix.shimmer.ShimmerControl
import com.edu.tutor.guix.shimmer.ShimmerFactory
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.dpSize
import com.google.android.flexbox.FlexboxLayout
import hippo.api.ai_tutor.chat_tab.kotlin.ActionBarWritingAttr
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItemType

class WritingHintView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IHintsInterceptor {

    companion object

    private var entity: InputPanelItem? = null

    private var stylePanel: ShimmerControl? = null

    private var extraPanel: ShimmerControl? = null

    var listener: ItemActionListener? = null

    private var isAttached: Boolean = false

    private var isPrepared: Boolean = false

    private var isWritingReady: Boolean = false

    private var rankIndex: Int = -1

    /**
     * Only START_LOAD and FINISH_LOAD change the panels. Once FINISH_LOAD is set, refreshLoadState
     * does nothing until bindEntity sets START_LOAD again.
     */
    private var status: HintsStatus = HintsStatus.START_LOAD

    private var pendingIndices: MutableSet<Int> = LinkedHashSet()

    var labels: List<Label>? = null

    var selectedLabel: Label? = null

    /**
     * Child index of the selected label in the flexbox, or -1 when none is selected.
     */
    var selectedIndex = -1

    init {
        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(2131624513, this, true)
        orientation = LinearLayout.VERTICAL
        findViewById<View>(R.id.afk).setOnClickAction {
            listener?.onClear()
        }
        selectedIndex = -1
    }

    private fun setHintsStatus(newStatus: HintsStatus) {
        status = newStatus
        when (status) {
            HintsStatus.START_LOAD -> {
                // The shimmer is built over the label flexbox on the first START_LOAD without auto
                // start, and later START_LOAD calls only show it again.
                if (stylePanel == null) {
                    stylePanel = ShimmerFactory.create(findViewById<FlexboxLayout>(R.id.afu))
                        .setLayoutRes(R.layout.a64).setAutoStart(false).build()
                } else {
                    stylePanel?.show()
                }
            }

            HintsStatus.FINISH_LOAD -> {
                stylePanel?.hide()
                extraPanel?.hide()
            }

            else -> {}
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // height already holds the new height h here, so a positive value means the view shrank.
        // For example, if oldh is 600 and h is 500, the scroll view moves down 100 px. The first
        // layout has oldh 0, so it never scrolls.
        val shrinkValue = oldh - height
        if (shrinkValue > 1.dpSize()) {
            val target = findViewById<NestedScrollView>(R.id.afq)
            // Posted so the scroll happens after the current layout pass, when the scroll view has
            // its new size.
            target.post {
                scrollByDelta(target, shrinkValue)
            }
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    private fun scrollByDelta(target: NestedScrollView, delta: Int) {
        target.scrollBy(0, delta)
    }

    /** Lays the panel out again when voice input or the keyboard comes or goes. */
    fun updateLayout(isVoice: Boolean, isKeyboardShown: Boolean) {
        requestLayout()
    }

    fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {

        (viewModel as? ChatCoreViewModel)?.writingAttr?.observe(lifecycleOwner) {
            // Applied only while labels is null, so label views are not added twice. An emission
            // with no stylistic list leaves labels null, and a later emission is still applied.
            if (labels == null) setWritingAttr(it)
        }
    }

    /**
     * Restarts the loading state, so refreshLoadState can finish loading again for the new entity.
     */
    fun bindEntity(entity: InputPanelItem, index: Int, listenerParam: ItemActionListener?) {
        setHintsStatus(HintsStatus.START_LOAD)
        this.entity = entity
        rankIndex = index
        listener = listenerParam
        val item = entity.entity
        val target = findViewById<SimpleDrawViewWrapper>(R.id.afr)
        // The entity's label field is used as the image URL and its tag as the text.
        target.setImageURL(entity.label)
        findViewById<TextView>(R.id.afv).text = entity.tag
    }

    fun setReadyState(isPrepared: Boolean, isAttached: Boolean) {
        this.isPrepared = isPrepared
        this.isAttached = isAttached
        refreshLoadState()
    }

    fun setWritingAttr(attr: ActionBarWritingAttr?) {
        // A null attr or a null stylistic list leaves labels null. No label views are added, but
        // writing still counts as ready.
        labels = attr?.stylisticList?.map { Label(it.name, it.style, it.inputAreaGuide) }
        setLabel(findViewById(R.id.afu))
        isWritingReady = true
        refreshLoadState()
    }

    private fun setLabel(container: FlexboxLayout?) {
        labels?.forEachIndexed { index, label ->
            val labelView = createLabelView(label)
            notifyLabelShown(index, label)
            // Tapping toggles the label. The previously selected child is deselected, and
            // selectedIndex takes the tapped index or -1. For example, with label 0 selected,
            // tapping label 2 selects it and sets selectedIndex to 2; tapping label 2 again gives
            // -1.
            labelView.setOnClickAction { target ->
                target.isSelected = !target.isSelected
                selectedLabel = if (target.isSelected) label else null
                listener?.onItemAddedAnimated(label, index, target.isSelected)
                //如果样式不是之前的选中样式，则取消勾选
                if (selectedIndex != index) {
                    container?.getChildAt(selectedIndex)?.isSelected = false
                }
                //取消勾选上一个label
                container?.getChildAt(selectedIndex)?.isSelected = false
                //如果已选中，记录当前selectedIndex， 没选中为-1
                selectedIndex = if (target.isSelected) index else -1
            }
            // Labels are appended in list order, so each child index matches its index in labels,
            // which selectedIndex relies on.
            container?.addView(labelView)
        }
    }

    private fun createLabelView(label: Label?): TextView {
        val view = TextView(context)
        view.gravity = Gravity.CENTER
        view.text = label?.desc
        view.setTextAppearance(context, R.style.f)
        view.setTextColor(ColorResolver.resolveColor(R.color.et))
        view.background = context?.resources?.let {
            ResourcesCompat.getDrawable(it, R.drawable.a6, null)
        }
        val layoutParams = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            38.dpSize()
        )
        layoutParams.setMargins(
            0, 0, 8.dpSize(), 8.dpSize()
        )
        view.layoutParams = layoutParams
        return view
    }

    private fun refreshLoadState() {
        // Either readiness flag is enough, but the labels must be ready, and the check runs only
        // once per loading cycle.
        if ((isAttached || isPrepared) && isWritingReady && status != HintsStatus.FINISH_LOAD) {
            setHintsStatus(HintsStatus.FINISH_LOAD)
            // Repeats the current selection to the listener, so a label picked before loading
            // finished is reported once more.
            selectedLabel?.apply { listener?.onItemAddedAnimated(this, selectedIndex, true) }
        }
    }

    private fun notifyLabelShown(index: Int, label: Label) {
        listener?.onItemAdded(label, index)
    }

    data class Label(val desc: String, val style: Int, val hint: String)

    /**
     * Before bindEntity, an item of type Unknown is returned.
     */
    override fun getTreasureChestItem(): TreasureChestItem {
        return entity?.entity ?: TreasureChestItem(
            TreasureChestItemType.Unknown
        )
    }

    override fun rank(): Int {
        return rankIndex
    }

    /**
     * Fixed at 153 dp, whatever the current content.
     */
    override val attachHintHeight: Int get() {
        return 153.dpSize()
    }
}
