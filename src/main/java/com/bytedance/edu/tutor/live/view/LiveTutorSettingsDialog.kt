/*
 * Bottom-sheet settings dialog for the live tutor, with a subtitle toggle and a five-column grid
 * of playback speeds. A speed tap goes to viewModel.selectSpeed, and an observer on
 * viewModel.speedChanging then rebinds the grid. While a switch is running, the grid highlights
 * the speed picked here, disables its items and ignores dismiss; once the switch ends, the
 * highlight follows viewModel.selectedSpeed. The observer is registered in init, removed in onStop
 * and registered again in onStart.
 */
package com.bytedance.edu.tutor.live.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.live.core.manager.LiveCoreHolder
import com.bytedance.edu.tutor.live.subtitle.SubtitleReporter
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.settings.SpeedPair
import com.bytedance.edu.tutor.tools.ColorResolver
import com.bytedance.edu.tutor.ui.onClick
import com.bytedance.pony.xspace.widgets.recyclerview.builder.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemLayoutBinder
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.dialog.halfscreen.BottomDialogConfig
import com.edu.tutor.guix.extensions.dp

class LiveTutorSettingsDialog(
    private val viewModel: LiveTutorViewModel,
    context: Context,
    config: (BottomDialogConfig.() -> Unit)
) : BaseBottomDialog(context,  config) {
    /**
     * The grid and the speed observer share this adapter; the observer rewrites isSelected on its
     * items.
     */
    private val adapter = MultiTypeAdapter()
    /**
     * Speed last tapped in this dialog; it is highlighted instead of viewModel.selectedSpeed while
     * speedChanging is true.
     */
    private var selectedSpeed: SpeedPair? = null
    /**
     * Kept so onStop can remove it; null means not observing, which onStart checks before
     * registering again.
     */
    private var speedObserver: Observer<Boolean>? = null

    init {
        setContentView(R.layout.view_live_tutor_settings)

        initViews()
        observeSpeedChanging()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.close).onClick {
            dismiss()
        }

        findViewById<View>(R.id.subtitle).apply {
            // A null subtitle state counts as on.
            val isSubtitleOn = viewModel.subtitleState.value ?: true
            isSelected = isSubtitleOn
            onClick {
                isSelected = !isSelected
                viewModel.subtitleState.value = isSelected
                SubtitleReporter.reportSubtitleToggle(isSelected)

                LiveCoreHolder.getLive()?.report(if (isSelected) "subtitle_on" else "subtitle_off", "guided_tutor_frame")
            }
        }

        val screenWidth = ColorResolver.screenWidth(context)
        val itemSpace = 10.dp
        // Leaves 20dp margins on both sides and four 10dp gaps between five columns, so a
        // 360dp-wide screen gives (360 − 40 − 40) / 5 = 56dp per item.
        val itemWidth = (screenWidth - 20.dp * 2 - itemSpace * 4) / 5

        findViewById<RecyclerView>(R.id.speedList)
            .initRecyclerView {
                setSpanCount(5)
                setAdapter {
                    adapter.register(SpeedPair::class.java, SpeedAdapter(itemWidth) {
                        // Taps are dropped while a switch is running, and tapping the current
                        // speed does nothing.
                        if (viewModel.speedChanging.value != true) {
                            // 不允许重复点击当前速度
                            if (viewModel.selectedSpeed != it) {
                                selectedSpeed = it
                                viewModel.selectSpeed(it)
                            }
                        }
                    })
                    adapter
                }
                // Marks only the item equal to the current speed; this mutates the SpeedPair
                // objects held by speedConfig.
                val speedList = viewModel.speedConfig.speedList
                speedList.forEach { speed ->
                    speed.isSelected = speed == viewModel.selectedSpeed
                }
                setItems(speedList)
            }
    }

    private fun observeSpeedChanging() {
        // 当倍速播放切换中时，禁用倍速切换功能
        val owner = viewModel.lifecycleOwner ?: return
        val observer = Observer<Boolean> { isSwitching ->
            adapter.items.forEach { item ->
                if (item is SpeedPair) {
                    // If 1.5x is tapped while 1.0x is current, 1.5x is lit during the switch;
                    // afterwards the highlight shows whatever the view model then holds.
                    item.isSelected = if (isSwitching) {
                        item == selectedSpeed
                    } else {
                        item == viewModel.selectedSpeed
                    }
                }
            }
            // A full rebind makes onBindViewHolder re-read speedChanging and update each item's
            // enabled state.
            adapter.notifyDataSetChanged()
        }
        speedObserver = observer
        viewModel.speedChanging.observe(owner, observer)
    }

    override fun onStart() {
        super.onStart()
        // init has already registered an observer, so this only re-adds one after onStop cleared
        // it.
        if (speedObserver == null) {
            observeSpeedChanging()
        }
    }

    override fun onStop() {
        speedObserver?.let { viewModel.speedChanging.removeObserver(it) }
        speedObserver = null
        super.onStop()
    }

    override fun dismiss() {
        // 倍速切换过程中忽略关闭弹窗的操作
        if (viewModel.speedChanging.value == true) {
            LiveCoreHolder.log("[LiveTutorSettingsDialog] speed changing, ignore dismiss")
            return
        }
        super.dismiss()
    }

    inner class SpeedAdapter(
        private val itemWidth: Int,
        private val clickBlock: (SpeedPair) -> Unit
    ) : ItemLayoutBinder<SpeedPair>() {

        override fun onBindViewHolder(holder: KotlinViewHolder, item: SpeedPair) {
            holder.itemView.let {
                // The click listener uses this bind-time value, so an item only becomes tappable
                // again after the observer's rebind.
                val switching = viewModel.speedChanging.value ?: false
                it.isSelected = item.isSelected
                it.findViewById<TextView>(R.id.speedText).text = item.speedName
                it.isEnabled = !switching
                it.onClick {
                    if (!switching) {
                        clickBlock(item)
                    }
                }
            }
        }

        override fun getLayoutRes(): Int = R.layout.item_live_tutor_speed_setting

        override fun onViewHolderCreated(holder: KotlinViewHolder) {
            super.onViewHolderCreated(holder)
            // Every item gets the fixed column width and a 42dp height.
            holder.itemView.layoutParams = ViewGroup.LayoutParams(itemWidth, 42.dp)
        }
    }

    companion object
}
