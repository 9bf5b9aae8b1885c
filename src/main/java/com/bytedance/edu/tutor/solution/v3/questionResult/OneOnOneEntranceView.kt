/*
 * Builds a vertical entrance card with a title, a teacher carousel and a scaled preview bitmap. It
 * sizes its children from the display width that OrientationAdaptHelper returns and reports
 * exposure at most once. Callers bind content with bindEntranceContent, set the scene, call
 * applyAdaptLayout and may pass a bitmap; the bitmap's stored size drives adjustImageMatrix then
 * and on later layout passes. Exposure runs through observeExposure, a delayed visibility check
 * and, if the card is off screen, a scroll listener on the bound RecyclerView that is detached and
 * reattached with the window. Every child lookup goes through findCachedView.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import android.content.Context
import android.graphics.Matrix
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.setWidth
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.venus.ShapeLinearLayout
import com.google.android.material.imageview.ShapeableImageView
import hippo.api.turing.question_search.detection.kotlin.LiveTutorCarouselConfig
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent
import java.lang.ref.WeakReference

class OneOnOneEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** 子 View 缓存，按 id 存放已查找过的 View */
    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * One-shot flag: once set, reportExposure never calls a callback again, even one passed to a
     * later observeExposure.
     */
    private var exposed = false
    private var exposureCallback: (() -> Unit)? = null
    private var recyclerViewRef: WeakReference<RecyclerView>? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Read by both sizing paths, so setAdaptScene must run before applyAdaptLayout or
     * setImageBitmap to take effect.
     */
    private var adaptScene: OrientationAdaptHelper.AdaptScene = OrientationAdaptHelper.AdaptScene.PhotoSearch
    /**
     * Stays null until setImageBitmap runs, and until then adjustImageMatrix does nothing.
     */
    private var bitmapWidth: Int? = null
    private var bitmapHeight: Int? = null

    init {
        // Inflates into this view itself, so the ids looked up later are its own descendants.
        inflate(context, 2131624325, this)
        orientation = VERTICAL
    }

    fun setAdaptScene(scene: OrientationAdaptHelper.AdaptScene) {
        adaptScene = scene
    }

    fun setImageBitmap(bitmap: Bitmap) {
        // bitmap 已被回收时不处理
        if (bitmap.isRecycled) return
        // The size must be stored before adjustImageMatrix runs, because that method reads it.
        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height

        (findCachedView(R.id.asv) as? ShapeableImageView)?.run {
            adjustImageMatrix(this)
            setImageBitmap(bitmap)
        }

        (findCachedView(R.id.asu) as? ImageView)?.show()
    }

    fun getOneOnOneEntranceDivider(): View? {
        return findCachedView(R.id.apk)
    }

    fun bindEntranceContent(
        title: String?,
        optConfig: OptConfigContent,
        onImagePreload: (String) -> Unit,
        onGotoOneOnOneClick: () -> Unit
    ) {

        // 更新标题
        (findCachedView(R.id.ax3) as? TextView)?.text = title ?: "AI老师1v1讲解"

        // 设置老师轮播列表
        val carouselConfigList = optConfig.liveTutorCarouselConfig.orEmpty()
        // The carousel is visible only with two or more entries, but the list is still passed to
        // the widget below.
        if (carouselConfigList.isNotEmpty() && (carouselConfigList).size >= 2) {
            (findCachedView(R.id.abu) as? OneOnOneCarouselWidget)?.show()
        } else {
            (findCachedView(R.id.abu) as? OneOnOneCarouselWidget)?.hide()
        }
        (findCachedView(R.id.abu) as? OneOnOneCarouselWidget)?.setImagePreloader(onImagePreload)
        // Posting defers the carousel update until this view's message queue runs it.
        post {
            // 确保在 UI 线程中更新 UI
            refreshCarousel(this, carouselConfigList)
        }

        // 设置点击事件
        this.setDebouncedClickListener {
            // The click listener covers the whole card and replaces any listener set by an earlier
            // bind.
            onGotoOneOnOneClick.invoke()
        }
    }

    /**
     * 刷新轮播列表
     */
    private fun refreshCarousel(
        container: OneOnOneEntranceView,
        carouselConfigList: List<LiveTutorCarouselConfig>
    ) {
        // 更新轮播老师列表
        (container.findCachedView(R.id.abu) as? OneOnOneCarouselWidget)?.showCarouselList(carouselConfigList)
    }

    fun applyAdaptLayout(isPhotoScene: Boolean) {
        val tutorDisplayWidth = OrientationAdaptHelper.getTutorDisplayWidth(isPhotoScene, adaptScene)
        // 按不同比例调整控件尺寸
        val imageWidth: Int
        val imageHeight: Int
        if (isPhotoScene) {
            // For example, with a width of 1000 the photo case gives 1000 by 496, and the other
            // case gives 1000 by (280 × 1.667) = 466.
            val factor = tutorDisplayWidth * 1.0f / 500
            imageWidth = tutorDisplayWidth
            imageHeight = (248 * factor).toInt()
        } else {
            val factor = tutorDisplayWidth * 1.0f / 600
            imageWidth = tutorDisplayWidth
            imageHeight = (280 * factor).toInt()
        }

        (findCachedView(R.id.um) as? CardView)?.setSize(imageWidth, imageHeight)

        // With a width of 1000, baseWidth is (1000 / 2.15) = 465, truncated.
        val baseWidth = (tutorDisplayWidth * 1.0f / 2.15).toInt()

        // 来调整老师的图片大小
        (findCachedView(R.id.asw) as? ShapeLinearLayout)?.setWidth(baseWidth)

        // 来调整老师的图片大小
        (findCachedView(R.id.asu) as? ImageView)?.setHeight((baseWidth - context.resources.getDimensionPixelSize(2131165777)) * 447 / 459)

        // 调整右边图片 matrix
        (findCachedView(R.id.asv) as? ShapeableImageView)?.run {
            // Runs again here because the display width may have changed since the bitmap was set.
            adjustImageMatrix(this)
        }

        // 设置边距
        (findCachedView(R.id.abu) as? OneOnOneCarouselWidget)?.setMargins(left = 32.dpToPx() + baseWidth + 5.dpToPx())
    }

    private fun adjustImageMatrix(imageView: ShapeableImageView) {
        bitmapWidth?.let { width ->
            bitmapHeight?.let { height ->
                val factor = OrientationAdaptHelper.getTutorDisplayWidth(PadAdapter.isNotPad(), adaptScene) / 2
                // 图片可用宽度
                val widthScale =
                    (factor - imageView.context.resources.getDimensionPixelSize(2131165511)) * 1.0f
                // 按宽度等比缩放后的高度
                val heightScale = widthScale * height / width
                // 高度限制在 12dp 到 100dp 之间
                val heightEnlargeScale =
                    heightScale.coerceIn(12.dpToPxFloat(), 100.dpToPxFloat())
                imageView.setHeight(heightEnlargeScale.toInt())
                val matrix = Matrix()
                // Above 100dp the view height is capped while the matrix still scales by width.
                // Below 12dp the else branch scales the bitmap up so its height fills the 12dp
                // view.
                if (heightScale >= 12.dpToPx()) {
                    val scale = widthScale / width
                    matrix.setScale(scale, scale)
                    matrix.postTranslate(0f, 0f)
                } else {
                    val scale = heightEnlargeScale * 1.0f / height
                    matrix.setScale(scale, scale)
                    matrix.postTranslate(0f, 0f)
                }
                imageView.imageMatrix = matrix
            }
        }
    }

    // RecyclerView 绑定引用，供曝光监听用
    fun bindRecyclerView(recyclerView: RecyclerView?) {
        // A null argument keeps any earlier reference. The weak reference lets the list be
        // collected, after which listenForScroll gives up.
        recyclerView?.let {
            recyclerViewRef = WeakReference(it)
        }
    }

    fun observeExposure(onExposure: () -> Unit) {
        exposureCallback = onExposure
        // The 100 ms delay gives layout a chance to place the card before visibility is measured.
        postDelayed({ checkExposure(this) }, 100)
    }

    private fun checkExposure(view: OneOnOneEntranceView) {
        // 检查入口是否在可视区域
        if (view.isEntranceVisible()) {
            view.reportExposure()
        } else {
            view.listenForScroll()
        }
    }

    fun reportExposure() {
        if (!exposed) {
            exposed = true
            exposureCallback?.invoke()
        }
    }

    private fun listenForScroll() {
        // Each call replaces the previous listener, so calling observeExposure again keeps one.
        val rv = recyclerViewRef?.get() ?: return
        scrollListener?.let { rv.removeOnScrollListener(it) }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isEntranceVisible()) {
                    reportExposure()
                    // The listener removes itself after the first visible scroll, and clearing the
                    // field stops onAttachedToWindow from adding it back.
                    recyclerView.removeOnScrollListener(this)
                    scrollListener = null
                }
            }
        }
        scrollListener = listener
        rv.addOnScrollListener(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scrollListener?.let { l ->
            recyclerViewRef?.get()?.let { it.removeOnScrollListener(l); it.addOnScrollListener(l) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The field is kept, so a later attach re-registers the same pending listener.
        scrollListener?.let { recyclerViewRef?.get()?.removeOnScrollListener(it) }
    }

    fun isEntranceVisible(): Boolean {
        val bounds = Rect()
        // Returns true as soon as any part of the card is unclipped on screen, not only when it is
        // fully visible.
        return getGlobalVisibleRect(bounds)
    }

    /** 从缓存获取子 View，未命中时查找并缓存 */
    fun findCachedView(viewId: Int): View? {
        // Only found views are cached; a missing id is searched again on every call.
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }
}
