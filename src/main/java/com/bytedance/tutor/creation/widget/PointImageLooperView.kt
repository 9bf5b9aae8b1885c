/*
 * Auto-scrolls a horizontal RecyclerView of image URLs by one position every 2500 ms on the main
 * thread, swallowing all touches so the user cannot drag it. setLooperImageList fills imageUrls,
 * builds the list and posts the first scroll. From then on the handler scrolls, bumps
 * currentPosition and posts the next message. Once the counter reaches Int.MAX_VALUE/2 it pauses
 * 5000 ms and resets to position 0. Attach and detach restart and clear the messages, and live
 * instances' handlers are tracked in the shared activeHandlers list.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.adapter.LooperMultiTypeAdapter
import com.bytedance.tutor.creation.binder.StringItemViewBinder
import com.edu.k12.hippo.model.kotlin.Image
import com.ss.android.agilelogger.ALog

/**
 * 考点图片循环滚动显示
 */
class PointImageLooperView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    companion object{
        @JvmField
        val activeHandlers = mutableListOf<Handler?>()

        /**
         * Returns the same mutable list, not a copy.
         */
        fun getHandlers(): List<Handler?> = activeHandlers
    }


    @JvmField
    var currentPosition = 0
    @JvmField
    var imageUrls = ArrayList<String>()

    @JvmField
    val MSG_SCROLL = 1
    @JvmField
    val MSG_RESET = 2

    private var handler: Handler? = object :  Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            try {
                when (msg.what) {
                    MSG_SCROLL -> {
                        scrollToCurrent()
                        // At the limit no scroll is posted, so scrolling pauses until MSG_RESET
                        // arrives 5000 ms later.
                        if(currentPosition == Int.MAX_VALUE/2){
                            scheduleAutoReset()
                        } else {
                            scheduleScroll(2500)
                        }
                        // Incremented after the scroll, so the next message targets the following
                        // position; with 3 images the scrolls go to 3, 4, 5 and so on.
                        currentPosition++
                    }
                    MSG_RESET -> {
                        currentPosition = 0
                        scrollToCurrent()
                        scheduleScroll(2500)
                    }
                }
            } catch (e: Throwable) {
                ALog.i("PointImageLooperView", e.message)
            }
        }
    }

    init {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.view_point_image_looper_layout, this, true)
    }

    fun setLooperImageList(images: List<Image>) {
        imageUrls.clear()
        images.forEach {
            imageUrls.add(it.imageUrl)
        }
        // Scrolling starts from the list size, not from 0.
        currentPosition = images.size
        setupRecycler()
        // 记录当前实例的 handler
        if (!activeHandlers.contains(handler)) activeHandlers.add(handler)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (imageUrls.isNotEmpty()) {
            if (!activeHandlers.contains(handler)) activeHandlers.add(handler)
            // Resumes only when nothing is pending, so re-attaching does not start a second chain.
            if (handler?.hasMessages(MSG_SCROLL) == false && handler?.hasMessages(MSG_RESET) == false) {
                scheduleScroll(2500)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Pending messages are dropped so none runs against a detached view.
        handler?.removeCallbacksAndMessages(null)
        activeHandlers.remove(handler)
        super.onDetachedFromWindow()
    }

    private fun setupRecycler(){
        findViewById<RecyclerView>(R.id.point_image_recycler).initRecyclerView {
            setLayoutManager(ScrollSpeedLinearLayoutManager(context).apply { orientation = HORIZONTAL })
            setDataSet(imageUrls)
            setAdapter { LooperMultiTypeAdapter(imageUrls.size).apply {
                register(String::class.java, StringItemViewBinder())
            } }
        }
        val pool = RecyclerView.RecycledViewPool()
        // Caps recycled views of view type 0 at the number of images.
        pool.setMaxRecycledViews(0, imageUrls.size)
        findViewById<RecyclerView>(R.id.point_image_recycler).setRecycledViewPool(pool)

        // The first scroll is posted at once; later ones follow from handleMessage.
        scheduleScroll(0)

        findViewById<View>(R.id.mask_view)
            .setClickListener {
            }

        // 拦截事件
        findViewById<View>(R.id.mask_view)
            .setOnTouchListener { _, _ ->
            true
        }

        // Returning true from these touch listeners consumes every touch on the mask and the list,
        // so only the handler moves it.
        findViewById<RecyclerView>(R.id.point_image_recycler).setOnTouchListener { _, _ ->
            true
        }
    }

    fun scheduleScroll(interval: Long) {
        // Removing first keeps at most one scroll message pending.
        handler?.removeMessages(MSG_SCROLL)
        handler?.sendEmptyMessageDelayed(MSG_SCROLL, interval)
    }

    fun scheduleAutoReset(){
        if(handler?.hasMessages(MSG_SCROLL) == true){
            handler?.removeMessages(MSG_RESET)
        }
        // MSG_RESET fires 5000 ms later and restarts scrolling from position 0.
        handler?.sendEmptyMessageDelayed(MSG_RESET, 5000)
    }

    fun scrollToCurrent(){
        // Goes through ScrollSpeedLinearLayoutManager, so the pace comes from
        // CenterSmoothScroller.
        findViewById<RecyclerView>(R.id.point_image_recycler).smoothScrollToPosition(currentPosition)
    }


    class ScrollSpeedLinearLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
        override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
            val linearSmoothScroller = CenterSmoothScroller(recyclerView!!.context)
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }

        class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
            /**
             * A fixed 20 ms per pixel whatever the screen density, far slower than the default of
             * 25 divided by densityDpi.
             */
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float = 20f
        }
    }
}
