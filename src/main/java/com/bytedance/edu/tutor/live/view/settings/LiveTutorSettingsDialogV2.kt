/*
 * Builds a bottom-sheet settings dialog for a live tutoring session. It holds a wrapping row of
 * speed chips, a subtitle switch, a memory switch, and an interaction-mode picker that opens as an
 * overlay. Starting values come from the LiveTutorSettingsConfig passed in; each change is written
 * to LiveTutorStorage and passed to the listener. A speed tap sets speedChanging until the
 * listener's callback reports the applied speed, and taps and dismiss are ignored while it is set.
 * While the picker is visible, dispatchTouchEvent sends every touch to it, and dismiss closes the
 * picker instead of the dialog.
 */
package com.bytedance.edu.tutor.live.view.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.click
import com.bytedance.edu.tutor.async.gone
import com.bytedance.edu.tutor.async.show
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.data.LiveTutorInteractionMode
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorSettingsDialogV2Binding
import com.bytedance.edu.tutor.live.util.LiveTutorStorage
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsConfig
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsListener
import com.bytedance.edu.tutor.settings.SpeedPair
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.button.TutorSwitch
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import hippo.api.ai_tutor.biz.kotlin.MemoryState

/**
 * The builder lambda keeps the soft keyboard hidden and turns on pad adaptation in the base bottom
 * dialog.
 */
class LiveTutorSettingsDialogV2(settingsDialogConfig: LiveTutorSettingsConfig, context: Context) : BaseBottomDialog(context, {
    softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
    enablePadAdapter = true

}) {
    private val config: LiveTutorSettingsConfig = settingsDialogConfig
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()
    // Assigned once in init and never cleared, so the ?. chains below find their views after
    // construction.
    private var binding: LiveTutorSettingsDialogV2Binding? = null
    // Created on the first showModeSelectView call and reused afterwards; dispatchTouchEvent and
    // dismiss branch on its visibility.
    private var modeSelectView: View? = null
    // Assigned by the caller after construction; while null, changes are stored but not forwarded.
    var listener: LiveTutorSettingsListener? = null
    // Set by a speed tap and cleared in the listener's selectSpeed callback; while true, chips are
    // disabled and dismiss is ignored.
    private var speedChanging: Boolean = false

    init {
        val dialogBinding = LiveTutorSettingsDialogV2Binding.inflate(LayoutInflater.from(context))
        setContentView(dialogBinding.root)
        binding = dialogBinding

        initViews()

        // Runs on every show. Settings count as opened only when the option section is visible,
        // which needs at least one experiment on; the close icon is hidden once this is recorded.
        // The full config is then pushed to the listener.
        setOnShowListener {
            if (binding?.optionLayout?.isVisible == true) {
                LiveTutorStorage.setDidOpenSettings(true)
            }
            listener?.applySettings(config)
        }
    }

    // Binds one speed chip; it is an inner class so it can read the dialog's speedChanging flag.
    inner class SpeedItemBinder(private val clickBlock: (SpeedPair) -> Unit) : LayoutBinder<SpeedPair>() {
        override val layoutResId: Int = 2131624375

        override fun onBindViewHolder(holder: KotlinViewHolder, item: SpeedPair) {
            val view = holder.itemView
            
            // The flag is read at bind time. onSpeedSelected calls notifyDataSetChanged right
            // after the flag is set or cleared, so the rebind updates both isEnabled and the click
            // guard.
            val isSpeedChanging = speedChanging
            view.findViewById<TextView>(R.id.speed_text).let {
                it.text = item.speedName
                // A selected chip differs from the others in text appearance, text color and the
                // background set below.
                it.setTextAppearance(if (item.isSelected) 2131951869 else 2131951868)
                it.setTextColor(ContextCompat.getColor(it.context, if (item.isSelected) 2131099863 else 2131099865))
            }

            view.isEnabled = !isSpeedChanging
            view.click {
                if (!isSpeedChanging) {
                    clickBlock.invoke(item)
                }
            }
            
            view.background = if (item.isSelected) ContextCompat.getDrawable(view.context, 2131231910) else null

            (view.layoutParams as? FlexboxLayoutManager.LayoutParams)?.apply {
                flexShrink = 0f
                flexGrow = 0f
            }
        }
    }

    // Recomputed on each read from the isSelected flags in config.speedList; it is null when no
    // item is selected.
    private val selectedSpeed: SpeedPair?
        get() {
            return config.speedList.firstOrNull { it.isSelected }
        }

    private fun initViews() {
        binding?.recyclerView?.run {
            setupRecyclerView {
                configureLayoutManager(FlexboxLayoutManager(this@LiveTutorSettingsDialogV2.context, FlexDirection.ROW, FlexWrap.WRAP)) {
                    justifyContent = JustifyContent.SPACE_BETWEEN
                    flexWrap = FlexWrap.WRAP
                    alignItems = AlignItems.CENTER
                }
                setAdapter { this@LiveTutorSettingsDialogV2.adapter.register(SpeedPair::class.java, SpeedItemBinder { speed ->
                    if (speedChanging) return@SpeedItemBinder
                    if (selectedSpeed == speed) return@SpeedItemBinder
                    speedChanging = true
                    onSpeedSelected(speed)
                    listener?.selectSpeed(speed) { actualSpeed ->
                        speedChanging = false
                        onSpeedSelected(actualSpeed)
                    }
                })
                    this@LiveTutorSettingsDialogV2.adapter }
                setDataSet(config.speedList)
            }
        }
        // Tapping anywhere on the footer row toggles the subtitle switch, which fires the switch's
        // change listener below.
        binding?.footerLayout?.click {
            binding?.secondSwitch?.toggle()
        }
        binding?.secondSwitch?.apply {
            isChecked = config.currentSubtitleSwitch
            setOnCheckedChangeListener(TutorSwitch.OnCheckedChangeListener { view, isChecked ->
                TutorLiveManager.logDebug(TAG + "toggleSubtitleSwitch, isChecked: ${!isChecked} -> $isChecked")
                LiveTutorStorage.setSubtitleEnabled(isChecked)
                listener?.setEnabled(isChecked)
            })
        }
        
        // The two experiment flags decide the layout. Example: interaction mode on and memory off
        // shows the options section and mode row, hides the memory row and label, and hides
        // backgroundView, which needs both flags.
        val enableInteractionMode = getService<FeatureLibraService>()?.isLiveTutorHitInteractionModeExp() == true
        val enableMemoryFeature = LiveTutorStorage.isInMemoryExpGroup()

        if (!enableInteractionMode && !enableMemoryFeature) {
            binding?.optionText?.gone()
            binding?.optionLayout?.gone()
        }
        if (!(enableInteractionMode && enableMemoryFeature)) {
            binding?.backgroundView?.gone()
        }
        
        binding?.contentLayout?.run {
            visibility = if (enableInteractionMode) View.VISIBLE else View.GONE
            click {
                showModeSelectView()
            }
        }

        binding?.titleText?.setText(LiveTutorInteractionMode.fromInteractionMode(config.currentMode).title)
        // Shown only until the settings have been recorded as opened in the show listener.
        binding?.closeIcon?.run { visibility = if (!LiveTutorStorage.getDidOpenSettings()) View.VISIBLE else View.GONE }

        binding?.switchRow?.run {
            visibility = if (enableMemoryFeature) View.VISIBLE else View.GONE
            click {
                binding?.firstSwitch?.toggle()
            }
        }
        binding?.firstSwitch?.apply {
            isChecked = config.currentMemoryState == MemoryState.MemoryOpen
            setOnCheckedChangeListener(TutorSwitch.OnCheckedChangeListener { view, isChecked ->
                TutorLiveManager.logDebug(TAG + "toggleMemorySwitch, isChecked: ${!isChecked} -> $isChecked")
                LiveTutorStorage.setMemoryState((if(isChecked) MemoryState.MemoryOpen else MemoryState.MemoryClose).value)
                listener?.setVisible(isChecked)
            })
        }
        binding?.switchLabel?.run { visibility = if (enableMemoryFeature) View.VISIBLE else View.GONE }

        // Pads get a radius of 15 and other devices 3, in whatever unit setBottomCornersRadius
        // uses.
        binding?.root?.setBottomCornersRadius(
                bottomRadius = if (PadAdapter.detectPad()) 15 else 3)
    }

    // Marks only the item equal to newSelectedSpeed as selected, redraws every chip, and stores
    // that item's index in config.speedList. A speed missing from the list stores
    // SPEED_PRESET_INDEX_1X, which is 1.
    private fun onSpeedSelected(newSelectedSpeed: SpeedPair) {
        adapter.items.forEach {
            (it as? SpeedPair)?.isSelected = newSelectedSpeed == it
        }
        adapter.notifyDataSetChanged()

        val index = config.speedList.indexOf(newSelectedSpeed)
        val finalIndex = if (index >= 0) index else SPEED_PRESET_INDEX_1X
        LiveTutorStorage.setSpeed(finalIndex)
    }

    private fun showModeSelectView() {
        if (modeSelectView == null) {
            // The picker callback updates the title and hides the picker. It stores the mode,
            // notifies the listener and dismisses only when the choice differs from
            // config.currentMode. That value is not updated here, so the comparison is always
            // against the starting mode.
            val selector = InteractionModeSelector(this.context, LiveTutorInteractionMode.fromInteractionMode(config.currentMode)) {
                binding?.titleText?.text = it.title
                modeSelectView?.gone()
                if (it != LiveTutorInteractionMode.fromInteractionMode(config.currentMode)) {
                    LiveTutorStorage.setInteractionMode(it.mode.value)
                    listener?.setInteractionMode(it.mode)
                    dismiss()
                }
            }
            val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // Pinned to the top of the root, 63dp down with 11dp side margins, so it overlays the
            // dialog content.
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.topMargin = 63.dpToPx()
            params.leftMargin = 11.dpToPx()
            params.rightMargin = 11.dpToPx()
            binding?.root?.addView(selector, params)
            modeSelectView = selector
        }
        modeSelectView?.show()
    }

    // While the picker is visible the dialog's own views receive no touches. The event is shifted
    // into the picker's coordinates: picker at screen (40,200) and a touch at raw (100,250) gives
    // (60,50). A touch outside its bounds, or one it does not consume, hides the picker and is
    // reported as unconsumed.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (modeSelectView?.isVisible == true) {
            val location = IntArray(2)
            modeSelectView?.getLocationOnScreen(location)
            val x = ev.rawX - location[0]
            val y = ev.rawY - location[1]
            // The copy is offset so the original event is left unchanged, and it is recycled after
            // dispatch.
            val newEvent = MotionEvent.obtain(ev)
            newEvent.offsetLocation(-location[0].toFloat(), -location[1].toFloat())
            val isInnerEvent = (x >= 0 && y >= 0 && x < (modeSelectView?.width ?: 0) && y < (modeSelectView?.height ?: 0))
            val dispatchTouchEvent = modeSelectView?.dispatchTouchEvent(newEvent) ?: false
            newEvent.recycle()
            if (!isInnerEvent || !dispatchTouchEvent) {
                TutorLiveManager.logDebug(TAG + "dispatchTouchEvent, modeSelecting is true but click is outside or not consumed, close modeSelectView")
                modeSelectView?.gone()
            }
            return isInnerEvent && dispatchTouchEvent
        }
        return super.dispatchTouchEvent(ev)
    }

    // Ignored while a speed change is pending. While the picker is open, the first dismiss only
    // hides it. A mode choice hides the picker before calling dismiss, so that path does close the
    // dialog.
    override fun dismiss() {
        if (speedChanging) {
            TutorLiveManager.logDebug(TAG + "speed changing, ignore dismiss")
            return
        }
        if (modeSelectView?.isVisible == true) {
            TutorLiveManager.logDebug(TAG + "modeSelecting, ignore dismiss")
            modeSelectView?.gone()
            return
        }
        super.dismiss()
    }

    companion object {
        private const val TAG = "[LiveTutorSettingsDialogV2] "
        /**
         * Index stored when the chosen speed is not in config.speedList.
         */
        const val SPEED_PRESET_INDEX_1X = 1
    }
}
