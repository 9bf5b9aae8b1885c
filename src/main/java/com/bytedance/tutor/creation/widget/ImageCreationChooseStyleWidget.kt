/*
 * Shows image styles as a horizontal list and tracks which style id is current. updateStyleGroup
 * first resolves the id into companion-object state and then replaces the list contents with the
 * group's configs. StyleItemBinder binds each item, and its click lambda redraws the list and
 * reports "select_style" to trackerCallback. The id and the lock flag live in the companion, so
 * every instance shares them and they outlast any single widget.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.tutor.creation.binder.StyleItemBinder
import com.ss.android.agilelogger.ALog

import hippo.api.turing.aigc.kotlin.PicStyleConfig
import hippo.api.turing.aigc.kotlin.PicStyleGroupConfig

class ImageCreationChooseStyleWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Passed to the RecyclerView as its data set. updateStyleGroup changes this same list in place
     * rather than assigning a new one, so the adapter keeps seeing the current items.
     */
    private val styleConfigs = ArrayList<PicStyleConfig>()
    private val styleAdapter = MultiTypeAdapter()
    var trackerCallback: ((String) -> Unit)? = null

    companion object {
        /**
         * Shared by all instances. Written by setPicStyleId and by resolveStyleId on every
         * updateStyleGroup call.
         */
        private var picStyleId: Long? = null
        /**
         * Shared by all instances. Written through the instance method setStyleLocked and read
         * through isStyleLocked.
         */
        private var styleLocked = false

        fun getPicStyleId2(): Long? {
            return picStyleId
        }

        fun setPicStyleId(picStyleId:Long?){
            this.picStyleId = picStyleId
        }

        fun isStyleLocked() = styleLocked
    }

    init {
        MethodCollector.i(6806)
        LayoutInflater.from(context).inflate(R.layout.layout_chooser_for_style, this, true)
        findViewById<TextView>(R.id.tutor_guix_item_title).text =
            UiUtil.getString2(context, R.string.tutor_gpt_choose_style_title)
        initRecyclerView()
        MethodCollector.o(6806)
    }

    /**
     * The id is resolved even when the group or its config list is null. A null list leaves the
     * existing items in place without a notify.
     */
    fun updateStyleGroup(styleGroup: PicStyleGroupConfig?, picStyleIdOuterTransfer: String) {
        MethodCollector.i(6887)
        resolveStyleId(styleGroup, picStyleIdOuterTransfer)
        styleGroup?.picStyleConfigList?.let {
            styleConfigs.run {
                clear()
                addAll(it)
            }
            // Notifies through the adapter currently attached to the view. If no adapter is set,
            // the ?. skips the refresh.
            findViewById<RecyclerView>(R.id.image_creation_choose_style_recyclerview).adapter?.notifyDataSetChanged()
        }
        MethodCollector.o(6887)
    }

    // Prefers the style id passed in from outside; falls back to the group's default
    private fun resolveStyleId(
        styleGroup: PicStyleGroupConfig?,
        picStyleIdOuterTransfer: String
    ) {
        MethodCollector.i(6975)
        // Example: "42" sets the id to 42. "abc" throws, is logged, and falls back to
        // defaultConfigId. An empty string goes straight to defaultConfigId. With a null group,
        // either fallback yields null.
        if (picStyleIdOuterTransfer.isNotEmpty()) {
            try {
                ImageCreationChooseStyleWidget.picStyleId = picStyleIdOuterTransfer.toLong()
            } catch (e: NumberFormatException) {
                ALog.i("ImageCreationChooseStyleWidget Exception", "picStyleIdOuterTransfer: $picStyleIdOuterTransfer")
                ImageCreationChooseStyleWidget.picStyleId = styleGroup?.defaultConfigId
            }
        } else {
            ImageCreationChooseStyleWidget.picStyleId = styleGroup?.defaultConfigId
        }
        MethodCollector.o(6975)
    }

    /**
     * Changes the companion flag, so the new value is visible to every instance.
     */
    fun setStyleLocked(locked: Boolean) {
        styleLocked = locked
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.image_creation_choose_style_recyclerview).setupRecyclerView {
            setLayoutManager(LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            })

            setDataSet(styleConfigs)

            // Registers StyleItemBinder for PicStyleConfig items on the shared styleAdapter and
            // returns that adapter for the list to use.
            setAdapter {
                styleAdapter.register(
                    PicStyleConfig::class.java,
                    StyleItemBinder {
                        // Redraws every item after a click, then reports the tracking event.
                        refresh()
                        trackerCallback?.invoke("select_style")
                    }
                )
                styleAdapter
            }
        }
    }

    fun refresh() {
        styleAdapter.notifyDataSetChanged()
    }

    /**
     * Reads the shared companion value, so all instances report the same id.
     */
    val picStyleId: Long? get() = ImageCreationChooseStyleWidget.picStyleId
}
