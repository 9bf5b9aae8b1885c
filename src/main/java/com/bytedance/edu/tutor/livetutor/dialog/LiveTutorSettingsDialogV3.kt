/*
 * Builds a bottom-sheet settings dialog for live tutoring with a speed picker, a subtitle switch,
 * a memory switch and an interaction-mode entry, and reports each change to an optional
 * SettingsDialogListener while persisting it in LiveTutorSettingsStore. The speed list is shown
 * from settingsConfig.speedList through a MultiTypeAdapter; a click updates the selection at once,
 * then waits for the listener's completion callback, and the isSpeedChanging flag blocks further
 * clicks and dismissal until then. The mode picker is a lazily added overlay inside the dialog
 * root; dispatchTouchEvent routes touches to it while it is visible. Back presses and outside
 * touches both go through tryDismiss, which decides whether the dialog may actually close.
 */
package com.bytedance.edu.tutor.livetutor.dialog

import ah.hide
import ah.setOnClick
import ah.show
import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsConfig
import com.bytedance.edu.tutor.livetutor.R
import com.bytedance.edu.tutor.livetutor.data.LiveTutorInteractionMode
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorSettingsDialogBinding
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorSettingsSpeedItemLayoutV2Binding
import com.bytedance.edu.tutor.livetutor.view.LiveTutorInteractionModeSelectView
import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.itembinder.ItemBinder
import com.edu.tutor.guix.button.TutorSwitch
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import dt.dp
import en.Logger
import eu.DeviceConfig
import hippo.api.ai_tutor.biz.kotlin.MemoryState
import k80.ServiceLocator
import kn.LiveTutorSettingsStore
import sm.SettingsDialogListener
import um.DialogLifecycle
import yb0.initRecyclerView

class LiveTutorSettingsDialogV3(context: Context, settingsDialogConfig: LiveTutorSettingsConfig) :
    BaseBottomDialog(context, {
        /**
         * The keyboard is kept hidden whenever the dialog's window takes focus.
         */
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setEnablePadAdapter(true)
    }), DialogLifecycle<LiveTutorSettingsDialogV3> {

    // Its speedList items carry the isSelected flag that the adapter renders and
    // updateSpeedSelection rewrites in place.
    private val settingsConfig: LiveTutorSettingsConfig = settingsDialogConfig
    private val speedAdapter = MultiTypeAdapter()

    // 默认点击外部校验逻辑
    var dismissCallback: () -> Unit = {
        dismiss()
    }
    // Every callback goes through a null-safe call, so with no listener, changes are still
    // persisted but nobody is notified.
    var listener: SettingsDialogListener? = null
    private var modeSelectView: View? = null
    // True from a speed click until the listener's completion callback runs; while true, speed
    // clicks and tryDismiss are ignored.
    var isSpeedChanging = false
    private var binding: LivetutorSettingsDialogBinding? = null

    init {
        LivetutorSettingsDialogBinding.inflate(LayoutInflater.from(context)).also {
            setContentView(it.root)
            // Stored before bindViews runs, because bindViews reads everything through binding and
            // would bind nothing if it were still null.
            this.binding = it

            bindViews()

            setOnShowListener { dialogInterface ->
                if (binding?.linearLayout?.visibility == View.VISIBLE) {
                    // bindViews hides linearLayout only when neither the experiment nor the remote
                    // feature is on, so exposure is recorded in every other case.
                    LiveTutorSettingsStore.setSubtitleExposed(true)
                }
                listener?.onShow(settingsConfig)
            }

            updateBottomDialogConfig {
                setInterceptTouchOutside {
                    // 点击外部dismiss弹窗
                    tryDismiss()
                    // Returning true consumes the outside touch, so closing is left entirely to
                    // tryDismiss.
                    true
                }
            }

            setOnKeyListener { dialogInterface, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    tryDismiss()
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun getSelectedSpeed(): LiveTutorSpeedItem? {
        // The first item flagged isSelected wins; null when none is flagged, which a click never
        // equals, so any first click proceeds.
        return settingsConfig.speedList.firstOrNull { it.isSelected }
    }

    fun bindViews() {
        binding?.run {
            recyclerView?.let {
                it.initRecyclerView {
                    withLayout(
                        FlexboxLayoutManager(
                            this@LiveTutorSettingsDialogV3.context,
                            FlexDirection.ROW,
                            FlexWrap.WRAP
                        )
                    ) {
                        S(3)
                        R(1)
                        P(2)
                    }
                    setAdapter {
                        speedAdapter.apply {
                            register(
                                LiveTutorSpeedItem::class.java,
                                SpeedItemBinder {
                                    if (isSpeedChanging) {
                                        return@SpeedItemBinder
                                    }
                                    // 点击本身就是当前的速度，不需要后续处理了
                                    if (getSelectedSpeed() == it) {
                                        return@SpeedItemBinder
                                    }
                                    // Selection is shown optimistically before the listener
                                    // confirms, and the flag disables rows on the rebind that
                                    // updateSpeedSelection triggers.
                                    isSpeedChanging = true
                                    updateSpeedSelection(it)
                                    listener?.onSpeedChanged(it) {
                                        isSpeedChanging = false
                                        // Called again so the rows are rebound with the flag
                                        // cleared and become clickable again.
                                        updateSpeedSelection(it)
                                    }
                                })
                        }
                    }
                    setItems(settingsConfig.speedList)
                }
            }

            // 字幕开关
            relativeLayout2?.let {
                it.setOnClick {
                    // Toggling the switch fires its change listener, so row taps and direct switch
                    // taps persist and notify the same way.
                    binding?.switchView2?.toggle()
                }
            }
            switchView2?.apply {
                // Assigned before the listener is attached, so the initial state is not written
                // back to the store or reported.
                isChecked = settingsConfig.currentSubtitleSwitch
                setOnCheckedChangeListener(object : TutorSwitch.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: TutorSwitch, isChecked: Boolean) {
                        LiveTutorSettingsStore.setSubtitleSwitch(isChecked)
                        listener?.onSubtitleChanged(isChecked)
                    }
                })
            }

            // 互动模式选择
            val featureLibraService = ServiceLocator.getService(FeatureLibraService::class)
            val isLiveTutorHitInteractionModeExp =
                featureLibraService?.isLiveTutorHitInteractionModeExp() == true
            val remoteConfigFeatureEnabled =
                LiveTutorSettingsStore.isFeatureEnabled()

            // 不展示互动模式
            if (!isLiveTutorHitInteractionModeExp && !remoteConfigFeatureEnabled) {
                labelText?.hide()
                linearLayout?.hide()
            }

            // The divider needs both to be on; if either is off it is hidden.
            if (!isLiveTutorHitInteractionModeExp || !remoteConfigFeatureEnabled) {
                dividerView?.hide()
            }

            // 模式选择入口
            constraintLayout?.let {
                // The entry that opens the mode picker depends only on the experiment, not on the
                // remote feature.
                it.visibility = if (isLiveTutorHitInteractionModeExp) View.VISIBLE else View.GONE
                it.setOnClick {
                    showModeSelectView()
                }
            }

            titleText?.text =
                LiveTutorInteractionMode.fromMode(settingsConfig.currentMode).title

            // 展示改变模式的箭头
            imageView?.visibility =
                if (LiveTutorSettingsStore.isModeHidden()) View.GONE else View.VISIBLE

            // 记忆开关
            relativeLayout?.let {
                // The memory row is shown only when the remote feature is enabled.
                it.visibility = if (remoteConfigFeatureEnabled) View.VISIBLE else View.GONE
                it.setOnClick {
                    binding?.switchView?.toggle()
                }
            }
            switchView?.apply {
                // Any state other than MemoryOpen starts the switch as off.
                isChecked = settingsConfig.currentMemoryState == MemoryState.MemoryOpen
                setOnCheckedChangeListener(object : TutorSwitch.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: TutorSwitch, isChecked: Boolean) {
                        LiveTutorSettingsStore.setMemoryState(
                            (if (isChecked) MemoryState.MemoryOpen else MemoryState.MemoryClose).value
                        )
                        listener?.onMemoryChanged(isChecked)
                    }
                })
            }

            valueText?.visibility = if (remoteConfigFeatureEnabled) View.VISIBLE else View.GONE

            // Tablets get corner value 15; other devices get 3.
            root.updateShape(corners = if (DeviceConfig.isTablet()) 15 else 3)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateSpeedSelection(selectedItem: LiveTutorSpeedItem) {
        // Items are compared with ==, and every other speed item is cleared, so at most the
        // matching entries stay selected.
        speedAdapter.items.forEach {
            if (it !is LiveTutorSpeedItem) {
                return@forEach
            }
            it.isSelected = (it == selectedItem)
        }
        speedAdapter.notifyDataSetChanged()
        // Persists the position in speedList, e.g. the third of four items stores 2; an item not
        // found gives -1, which falls back to 1.
        LiveTutorSettingsStore.setSpeedIndex(settingsConfig.speedList.indexOf(selectedItem).takeIf { i -> i >= 0 }
            ?: 1)
    }

    private fun showModeSelectView() {
        // The overlay is built and added once, then only shown or hidden on later opens.
        if (modeSelectView == null) {
            LiveTutorInteractionModeSelectView(
                context = context,
                mode = LiveTutorInteractionMode.fromMode(settingsConfig.currentMode)
            ) {
                binding?.run {
                    titleText?.text = it.title
                }
                // Hidden before tryDismiss, so tryDismiss does not stop at the visible-overlay
                // branch and goes on to close the dialog.
                modeSelectView?.hide()

                val oldModeType = settingsConfig.currentMode
                val newModeType = it.mode
                // Compared with the mode from settingsConfig, which is not updated here; only a
                // different choice is stored, reported and closes the dialog.
                if (it != LiveTutorInteractionMode.fromMode(oldModeType)) {
                    LiveTutorSettingsStore.setInteractionMode(newModeType.value)
                    listener?.onModeChanged(newModeType)
                    tryDismiss()
                }
            }.apply {
                // Width is MATCH_PARENT, height WRAP_CONTENT, top constrained to the parent with
                // fixed margins.
                val params = ConstraintLayout.LayoutParams(
                    -1, -2
                ).apply {
                    topToTop = 0
                    topMargin = 63.dp
                    leftMargin = 11.dp
                    rightMargin = 11.dp
                }
                this@LiveTutorSettingsDialogV3.binding?.root?.addView(this, params)
            }.also {
                modeSelectView = it
            }
        }
        modeSelectView?.show()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 模式选择弹窗展示时，需要对该弹窗事件单独分发
        modeSelectView?.takeIf { it.visibility == View.VISIBLE }?.apply {
            val location = IntArray(2).apply {
                getLocationOnScreen(this)
            }
            // Screen position minus the overlay's screen origin; e.g. origin (33, 200) and raw
            // (50, 180) give (17, -20), which is out of bounds.
            val tx = ev.rawX - location[0]
            val ty = ev.rawY - location[1]
            val newEvent = MotionEvent.obtain(ev)
            newEvent.offsetLocation(-location[0].toFloat(), -location[1].toFloat())
            val inBound = tx >= 0f && ty >= 0f && tx < this.width && ty < this.height
            // The copy is offset into overlay space and recycled after use, leaving the original
            // event untouched.
            val consumedEvent = this.dispatchTouchEvent(newEvent)
            newEvent.recycle()
            if (!inBound || !consumedEvent) { // 点击事件区域不在弹出层区域 || 弹出层没有消费该事件
                this.hide()
            }
            // A miss or an unconsumed event hides the overlay and returns false without reaching
            // super, so that touch never triggers the outside-touch dismissal.
            return inBound && consumedEvent
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun tryDismiss() {
        // A pending speed change blocks closing entirely, both from Back and from outside touches.
        if (isSpeedChanging) {
            Logger.e("LiveTutorSettingsDialogV3", "speed changing, ignore dismiss")
            return
        }
        // A visible mode overlay is closed first; the dialog itself needs another Back press or
        // outside touch.
        if (modeSelectView?.visibility == View.VISIBLE) {
            Logger.e("LiveTutorSettingsDialogV3", " modeSelecting, ignore dismiss")
            modeSelectView?.hide()
            return
        }
        // Defaults to dismiss(), but can be replaced to add checks before closing.
        dismissCallback.invoke()
    }

    override fun getInstance(): LiveTutorSettingsDialogV3 = this

    override fun attachTo(viewGroup: ViewGroup?) {
        // Explicitly uses DialogLifecycle's implementation instead of the dialog base class.
        super<DialogLifecycle>.attachTo(viewGroup)
    }

    override fun remove() {
        super<DialogLifecycle>.remove()
    }

    // Renders one speed chip and passes clicks to clickBlock, which holds the selection logic in
    // bindViews.
    private inner class SpeedItemBinder(private val clickBlock: (LiveTutorSpeedItem) -> Unit) :
        ItemBinder<LiveTutorSpeedItem, LivetutorSettingsSpeedItemLayoutV2Binding>() {

        override fun createBinding(
            inflater: LayoutInflater,
            parent: ViewGroup
        ): LivetutorSettingsSpeedItemLayoutV2Binding {
            return LivetutorSettingsSpeedItemLayoutV2Binding.inflate(inflater, parent, false)
        }

        override fun bindItem(
            binding: LivetutorSettingsSpeedItemLayoutV2Binding,
            item: LiveTutorSpeedItem
        ) {
            binding.run {
                // Read at bind time; the notifyDataSetChanged in updateSpeedSelection rebinds rows
                // so they pick up the current value.
                val isSpeedChanging = this@LiveTutorSettingsDialogV3.isSpeedChanging

                textView.text = item.speedName
                // 修改字号
                textView.setTextAppearance(if (item.isSelected) R.style.TextAppearanceJuxiaoTextS13 else R.style.TextAppearanceJuxiaoTextS12)
                // The color is set after the text appearance, so it takes effect over any color
                // the style carries.
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        if (item.isSelected) R.color.neutral_18 else R.color.neutral_16
                    )
                )
                root.apply {
                    isEnabled = !isSpeedChanging
                    setOnClick {
                        // Checks the value captured at bind time; clickBlock checks the live flag
                        // again.
                        if (!isSpeedChanging) {
                            clickBlock.invoke(item)
                        }
                    }
                    background =
                        if (item.isSelected) {
                            ContextCompat.getDrawable(this.context, R.drawable.livetutor_speed_select_item_bg)
                        } else {
                            null
                        }
                    (this.layoutParams as? FlexboxLayoutManager.LayoutParams)?.also {
                        it.d(0f)
                        it.c(0f)
                    }
                }
            }
        }
    }

    companion object
}
