/*
 * Lets the user adjust one crop rectangle over a captured image and, on save, passes the result to
 * an activity-scoped WrongQuestionPickViewModel. onCreate logs an entry event, then view setup
 * restores the bitmap and the rectangle, installs a root touch listener, and wires the exit and
 * save buttons, which both call the activity's CompletionListener and log. The touch listener and
 * the static helpers in the companion share preallocated Rect and Ref holders. ACTION_DOWN decides
 * whether a gesture belongs to the crop overlay and stores an offset that later MOVE, UP and
 * CANCEL events reuse.
 */
package com.ixlaren.photo.note

import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsFragment
import com.bytedance.edu.tutor.tools.StatusBarHelper
import com.bytedance.edu.tutor.tools.setClickListener
import com.ixlaren.photo.crop.CropImageView
import com.ixlaren.photo.process.ButtonParamsEvent
import com.ixlaren.photo.process.MapEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.upload.BackgroundTimeTracker
import com.ixlaren.photo.upload.DisplayUtils
import com.ixlaren.photo.uikit.imageview.PressImageView
import kotlin.jvm.internal.Ref

/**
 * 单个错题编辑Fragment
 * 用于编辑错题裁剪框位置
 */
class SingleQuestionEditFragment : BaseStatisticsFragment() {

    // ── 后台时间追踪 ──
    private val sessionTracker = BackgroundTimeTracker()
    private var sessionStartTime = 0L

    // 是否从首页进入
    private var isHome = true

    private val photoSearchViewModel: PhotoSearchViewModel? by lazy {
        PhotoSearchViewModel.getInstance(activity)
    }

    /**
     * Scoped to the activity, so it is the same instance other components get from
     * ViewModelProvider(requireActivity()); lazy caches a null result if the fragment is not
     * attached at first access.
     */
    val wrongQuestionPickViewModel: WrongQuestionPickViewModel? by lazy {
        activity?.let { ViewModelProvider(requireActivity()).get(WrongQuestionPickViewModel::class.java) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionTracker.startTracking()
        sessionStartTime = sessionTracker.now()
        // With no argument this falls back to true, the same default newInstance uses.
        isHome = arguments?.getBoolean("isHome") ?: true
        
        // toMutableMap copies the log params, so the added keys never alter the view model's own
        // map; item_rank is the edit index as text, "0" when unset.
        val params = wrongQuestionPickViewModel?.buildLogParams()?.toMutableMap()?.apply {
            this["sub_page_name"] = "modify_item"
            this["item_rank"] = (wrongQuestionPickViewModel?.editIndex ?: 0).toString()
        }
        PhotoSearchConfig.trackEvent(
            MapEvent(params),
            context
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.single_question_edit_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val container = requireView().findViewById<ConstraintLayout>(R.id.root_view)
        DisplayUtils.applyStatusBarPadding(container)

        // 恢复裁剪框状态
        restoreCropState()
        
        // 添加触摸事件转发，避免 overlay 拦截按钮点击
        setupTouchListener()
        
        // Exit completes without writing anything back to the view model, so the crop rectangle is
        // not saved.
        requireView().findViewById<LinearLayout>(R.id.ll_exit)?.let { exit ->
            exit.setClickListener {
                (activity as? CompletionListener)?.onCompleted()
                val params = wrongQuestionPickViewModel?.buildLogParams()?.toMutableMap()?.apply {
                    this["sub_page_name"] = "modify_item"
                }
                PhotoSearchConfig.trackEvent(
                    ButtonParamsEvent("exit", params),
                    exit.context
                )
            }
        }

        // 完成按钮
        requireView().findViewById<PressImageView>(R.id.iv_complete)?.let { complete ->
            complete.setClickListener {
                // 保存裁剪区域到 ViewModel
                val cropView = requireView().findViewById<CropImageView>(R.id.crop_image_view)
                // finishEdit runs only when adjustCropWindow is non-empty and radioRect has a
                // first element; otherwise the screen still completes and logs "save" with nothing
                // stored.
                val selectedIndices = cropView?.adjustCropWindow
                if (!selectedIndices.isNullOrEmpty()) {
                    val index = cropView?.radioRect?.firstOrNull()
                    index?.let { wrongQuestionPickViewModel?.finishEdit(it) }
                }
                (activity as? CompletionListener)?.onCompleted()
                val params = wrongQuestionPickViewModel?.buildLogParams()?.toMutableMap()?.apply {
                    this["sub_page_name"] = "modify_item"
                }
                PhotoSearchConfig.trackEvent(
                    ButtonParamsEvent("save", params),
                    complete.context
                )
            }
        }
    }


    
    /**
     * 恢复裁剪状态
     */
    private fun restoreCropState() {
        // If there is no crop view or no search payload, neither the image nor the rectangle is
        // restored.
        val cropView = requireView().findViewById<CropImageView>(R.id.crop_image_view) ?: return
        val payload = photoSearchViewModel?.searchPayload ?: return
        
        // 恢复图片
        val bitmap = wrongQuestionPickViewModel?.bitmapLiveData?.value
        // A recycled bitmap aborts the whole restore, rectangle included; a null bitmap only skips
        // the image.
        if (bitmap != null) {
            if (bitmap.isRecycled) {
                return
            }
            cropView.setImageBitmap(bitmap)
        }
        
        // 恢复裁剪区域
        // 优先使用 editedRects（用户刚刚编辑的结果），否则使用 resultRects（初始识别结果）
        val editIndex = wrongQuestionPickViewModel?.editIndex ?: 0
        // Example: editIndex 2, no edited entry, two resultRects, so getOrNull(2) is null and no
        // rectangle is applied.
        val cropRectToRestore = wrongQuestionPickViewModel?.editedRects?.get(editIndex)
            ?: payload.resultRects?.getOrNull(editIndex)
        
        if (cropRectToRestore != null) {
            // Posted to the view's queue, so it runs after this setup call returns rather than
            // during it.
            cropView.post {
                applyCropRect(cropView, cropRectToRestore)
            }
        }
    }

    
    
    /**
     * 设置触摸事件监听器，确保按钮区域的触摸事件不被 overlay 拦截
     */
    private fun setupTouchListener() {
        // 预分配所有需要的变量，避免重复
        val cropViewRect = Rect()
        // These three rects are never filled here, so as zero-size Rects their contains checks
        // exclude no point.
        val rotateRect = Rect()
        val retakeRect = Rect()
        val submitRect = Rect()
        val realRectF = RectF()
        // The Ref holders outlive one call, so values set on ACTION_DOWN are still there for the
        // gesture's later events.
        val passToOverlay = Ref.BooleanRef()
        val offsetX = Ref.FloatRef()
        val offsetY = Ref.FloatRef()
        
        // Returning true here keeps the rest of the gesture coming to this listener.
        requireView().setOnTouchListener { v, event ->
            handleCropTouch(
                cropViewRect = cropViewRect,
                realRectF = realRectF,
                passToOverlay = passToOverlay,
                offsetX = offsetX,
                offsetY = offsetY,
                rotateRect = rotateRect,
                retakeRect = retakeRect,
                submitRect = submitRect,
                view = v,
                event = event
            )
        }
    }

    /**
     * 应用裁剪区域
     */
    private fun applyCropRect(cropView: CropImageView, rect: android.graphics.Rect) {
        // This replaces any existing rectangles with this single one and makes the overlay
        // visible.
        cropView.cropRect = listOf(rect)
        cropView.showCropOverlay = true
    }

    override fun onResume() {
        super.onResume()
        // 恢复状态栏和导航栏颜色
        activity?.window?.navigationBarColor = Color.BLACK
        activity?.let { StatusBarHelper.setStatusBarLight(it, false) }

    }

    override fun onDestroyView() {
        // Tracking stops before the superclass tears the view down.
        sessionTracker.stopTracking()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(transitionName: String = "", isHome: Boolean = true): SingleQuestionEditFragment {
            val fragment = SingleQuestionEditFragment()
            val args = Bundle()
            args.putString("transition_name", transitionName)
            args.putBoolean("isHome", isHome)
            fragment.arguments = args
            return fragment
        }

        /**
         * Returns a new event in the crop view's local coordinates, which the caller must recycle,
         * or null when the touch is outside realRectF or inside a button rect.
         */
        private fun remapTouchEvent(
            realRectF: RectF,
            rotateRect: Rect,
            retakeRect: Rect,
            submitRect: Rect,
            cropViewRect: Rect,
            offsetX: Ref.FloatRef,
            offsetY: Ref.FloatRef,
            event: MotionEvent
        ): MotionEvent? {
            if (realRectF.contains(event.x, event.y) &&
                !rotateRect.contains(event.x.toInt(), event.y.toInt()) &&
                !retakeRect.contains(event.x.toInt(), event.y.toInt()) &&
                !submitRect.contains(event.x.toInt(), event.y.toInt())
            ) {
                // 将越界坐标 clamp 到 cropViewRect 内
                val clampedX = event.x.coerceAtLeast(cropViewRect.left.toFloat())
                    .coerceAtMost(cropViewRect.right.toFloat())
                val clampedY = event.y.coerceAtLeast(cropViewRect.top.toFloat())
                    .coerceAtMost(cropViewRect.bottom.toFloat())
                val newX = clampedX - cropViewRect.left
                val newY = clampedY - cropViewRect.top
                // In that example offsetX is -90, and later events are shifted by it without
                // clamping, so a MOVE at x 95 is forwarded as 5.
                offsetX.element = newX - event.x
                offsetY.element = newY - event.y
                return MotionEvent.obtain(
                    event.downTime, event.eventTime,
                    event.action, newX, newY, event.metaState
                )
            }

            return null
        }

        /**
         * 处理裁剪区域的触摸事件
         *
         * 按下时若命中裁剪区域，则拦截本次手势，并将后续事件按偏移转发给 overlay；
         * 未命中时不消费事件
         */
        private fun handleCropTouch(
            cropViewRect: Rect,
            realRectF: RectF,
            passToOverlay: Ref.BooleanRef,
            offsetX: Ref.FloatRef,
            offsetY: Ref.FloatRef,
            rotateRect: Rect,
            retakeRect: Rect,
            submitRect: Rect,
            view: android.view.View,
            event: MotionEvent
        ): Boolean {
            // The match uses the raw action, so only events whose code equals these constants take
            // a branch.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 检查是否在裁剪区域内
                    val cropView = view.findViewById<CropImageView>(R.id.crop_image_view)
                    // getHitRect fills the crop view's bounds in parent coordinates. If cropView
                    // is null, the previous rect stays in place and perRect is empty.
                    cropView?.getHitRect(cropViewRect)
                    val perRect = cropView?.cropTouchRect ?: RectF()
                    // Each edge is offset by cropTouchRect. Example: hit rect (0,200,1080,1600)
                    // with (-20,-20,20,20) gives (-20,180,1100,1620), a touch area 20 px larger on
                    // every side.
                    realRectF.set(
                        (cropViewRect.left + perRect.left),
                        (cropViewRect.top + perRect.top),
                        (cropViewRect.right + perRect.right),
                        (cropViewRect.bottom + perRect.bottom)
                    )
                    // These are reset on each DOWN, so a gesture that misses never inherits the
                    // previous gesture's forwarding.
                    passToOverlay.element = false
                    offsetX.element = 0f
                    offsetY.element = 0f

                    remapTouchEvent(
                        realRectF, rotateRect, retakeRect, submitRect,
                        cropViewRect, offsetX, offsetY, event
                    )?.let { outerEvent ->
                        passToOverlay.element = true
                        // This stops the overlay's ancestors from intercepting the rest of the
                        // gesture.
                        cropView?.overlayView?.parent?.requestDisallowInterceptTouchEvent(true)
                        // 转发给 overlay 处理
                        cropView?.overlayView?.onTouchEvent(outerEvent)
                        // Dispatch is synchronous, so the copy can be recycled right away.
                        outerEvent.recycle()
                    }
                }

                MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // Events are forwarded only when the DOWN was claimed, using the offset fixed
                    // at DOWN.
                    if (passToOverlay.element) {
                        val forwardEvent = MotionEvent.obtain(
                            event.downTime,
                            event.eventTime,
                            event.action,
                            event.x + offsetX.element,
                            event.y + offsetY.element,
                            event.metaState
                        )
                        val cropView = view.findViewById<CropImageView>(R.id.crop_image_view)
                        cropView?.overlayView?.onTouchEvent(forwardEvent)
                        forwardEvent.recycle()
                    }
                }
            }
            // True claims the gesture for the overlay. False leaves the event unconsumed by this
            // listener.
            return passToOverlay.element
        }
    }
}
