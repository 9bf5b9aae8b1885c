/*
 * Shows the document-scan hint text over the preview and passes detected corners, scan results and
 * the captured bitmap on to the panorama preview view. Each updateOverlay call caches the
 * ScanResult and hands it to updateHint. There resolveHint picks one hint by priority, a
 * time-based debounce filters that choice, and applyHint then redraws the text view. Setting
 * deviceRotation rotates the text and re-resolves the cached result, because edge directions and
 * drawable offsets depend on the angle. reset clears the cached result and all debounce state.
 */
package com.bytedance.edu.tutor.camera.doc_scanner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.animation.PathInterpolatorCompat
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.tools.dpToPx
import com.renvenia.m.lib.camera.scanner.ScanResult
import com.ixlaren.photo.R
import com.ixlaren.photo.databinding.ViewDocumentScanContainerBinding

/**
 * 文档扫描容器：负责扫描叠加层、提示文案和文档预览动画
 */
class DocumentScanContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /** 最小显示间隔（ms），避免频繁切换提示 */
        private const val HINT_MIN_INTERVAL_MS = 800L
        /** 防抖确认时长（ms），需要连续一致这么久才切换显示 */
        private const val HINT_DEBOUNCE_MS = 200L
    }

    /** 提示类型 */
    private enum class HintType {
        HIDDEN,
        PAGE_NOT_COMPLETE,
        // 四边遮挡：带方向
        EDGE_OCCLUDED_TOP,      // 上边缘遮挡
        EDGE_OCCLUDED_RIGHT,    // 右边缘遮挡
        EDGE_OCCLUDED_BOTTOM,   // 下边缘遮挡
        EDGE_OCCLUDED_LEFT,     // 左边缘遮挡
        CORNER_OCCLUDED,
        NOT_PARALLEL
    }

    /** 相对坐标系中drawable的放置位置，用于在旋转时重新计算偏移 */
    private enum class DrawablePosition {
        NONE, START, TOP, END, BOTTOM
    }

    /** 当前缓存的扫描结果：保存起来方便在方向改变时重新计算hint */
    private var scanResult: ScanResult? = null

    private var binding: ViewDocumentScanContainerBinding? = null

    /** 提示文本去抖：上次候选变更时间、上次实际显示时间 */
    private var lastHintChangeTime = 0L
    private var lastHintShowTime = 0L

    /** 设备旋转角（度）：同步旋转提示文案并重新计算提示 */
    var deviceRotation: Float = 0f
        set(value) {
            // The field is stored before updateHint because resolveHint reads deviceRotation to
            // map occluded edges to screen sides; the new hint still has to pass the debounce.
            field = value
            binding?.tvHint?.rotation = value
            updateHint(scanResult)
        }

    /**
     * 更新角点叠加层，并根据扫描结果刷新提示文案
     */
    fun updateOverlay(
        corners: List<PointF>,
        camWidth: Int,
        camHeight: Int,
        scanResult: ScanResult?,
    ) {
        // Cached so that a later deviceRotation change can re-resolve the hint against the last
        // frame.
        this.scanResult = scanResult

        // Corner drawing on the preview is skipped when the doc scanner UI setting is off, but the
        // hint is still computed.
        if (CameraSettingsHelper.isDocScannerUiEnabled) {
            binding?.panoramaPreview?.updateDetection(corners, camWidth, camHeight, scanResult)
        }

        // 根据 scanResult 决定提示文案
        updateHint(scanResult)
    }

    /**
     * 当前正在显示的提示类型
     */
    private var currentHint: HintType = HintType.HIDDEN

    /**
     * 待显示的候选提示（去抖用）
     */
    private var pendingHint: HintType = HintType.HIDDEN

    init {
        binding = ViewDocumentScanContainerBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * A new candidate only restarts the clock. It is shown once the same candidate arrives again
     * at least 200 ms later and 800 ms have passed since the last shown change. For example,
     * NOT_PARALLEL first resolved at t=1000 becomes pending; a call at t=1150 returns after 150 ms
     * of stability; a call at t=1250 shows it if the last switch was at or before t=450. Hiding
     * goes through the same filter.
     */
    private fun updateHint(scanResult: ScanResult?) {
        val candidate = resolveHint(scanResult)

        // 去抖：候选状态变化时刷新计时器，只有候选状态连续一致 HINT_DEBOUNCE_MS 后才处理
        if (candidate != pendingHint) {
            pendingHint = candidate
            lastHintChangeTime = System.currentTimeMillis()
            return
        }

        // 候选状态已连续一致超过防抖时长
        val stableDuration = System.currentTimeMillis() - lastHintChangeTime
        if (stableDuration < HINT_DEBOUNCE_MS) return

        // 状态切换后才更新文字，且距上次显示超过最小间隔
        val shouldSwitch = candidate != currentHint
        val intervalOk = (System.currentTimeMillis() - lastHintShowTime) >= HINT_MIN_INTERVAL_MS
        if (shouldSwitch && intervalOk) {
            currentHint = candidate
            lastHintShowTime = System.currentTimeMillis()
            applyHint(currentHint)
        }
    }

    private fun applyHint(hintType: HintType) {
        val tvHint = binding?.tvHint ?: return
        // 清理上次残留的 drawable 和偏移
        tvHint.setCompoundDrawables(null, null, null, null)
        tvHint.text = ""
        tvHint.setCompoundDrawablePadding(0)
        tvHint.translationX = 0f
        tvHint.translationY = 0f
        tvHint.visibility = View.VISIBLE

        when (hintType) {
            // 四类边缘遮挡：按方向取提示文案
            HintType.EDGE_OCCLUDED_TOP,
            HintType.EDGE_OCCLUDED_RIGHT,
            HintType.EDGE_OCCLUDED_BOTTOM,
            HintType.EDGE_OCCLUDED_LEFT -> {

                // 提示旋转角、文案和 drawable 位置
                val (hintRotation, edgeText, drawablePosition) = when (hintType) {
                    HintType.EDGE_OCCLUDED_TOP -> Triple(270f, "确保题目完整", DrawablePosition.TOP)
                    HintType.EDGE_OCCLUDED_RIGHT -> Triple(0f, "确保题目完整", DrawablePosition.END)
                    HintType.EDGE_OCCLUDED_BOTTOM -> Triple(90f, "确保题目完整", DrawablePosition.BOTTOM)
                    HintType.EDGE_OCCLUDED_LEFT -> Triple(180f, "确保题目完整", DrawablePosition.START)
                    else -> Triple(0f, "", DrawablePosition.NONE)
                }
                // All four directions end with the same text as PAGE_NOT_COMPLETE, with no
                // drawable or offset.
                tvHint.text = edgeText
            }

            HintType.HIDDEN -> tvHint.visibility = View.GONE
            HintType.PAGE_NOT_COMPLETE -> tvHint.text = "确保题目完整"
            HintType.CORNER_OCCLUDED -> tvHint.text = "确保题目完整"
            HintType.NOT_PARALLEL -> {
                tvHint.text = "请平行纸面拍摄"

                // The drawable is bounded to 54 x 44 dp and placed above the text with 1 dp of
                // padding.
                val drawable = ContextCompat.getDrawable(context, R.drawable.mic_coach_assistant_arrow_animation)
                val height = dpToPx(44)
                val textPadding = dpToPx(1)
                drawable?.setBounds(0, 0, dpToPx(54), height)

                tvHint.setCompoundDrawables(null, drawable, null, null)
                tvHint.compoundDrawablePadding = textPadding

                // drawable 位于文字上方：按半个 drawable 高度偏移文字，并随设备旋转角旋转
                val baseOffset = ((height + textPadding) / 2).toFloat()
                val (tvX, tvY) = computeHintOffset(DrawablePosition.TOP, baseOffset, deviceRotation)

                tvHint.translationX = tvX
                tvHint.translationY = tvY
            }
        }
    }

    /**
     * 向左向上是负数，向下向右是正数
     *
     * 根据drawable的放置方位和设备旋转角，基于offset计算translation
     *
     * Returns: translation
     */
    private fun computeHintOffset(
        direction: DrawablePosition,
        offset: Float,
        rotation: Float
    ): Pair<Float, Float> {
        // Rotates the offset vector by the angle in degrees; with screen Y pointing down, positive
        // angles turn clockwise. For TOP with an offset of 67 at 90°, (0, -67) becomes (67, 0), a
        // shift to the right; at 0° it stays (0, -67).
        val radians = Math.toRadians(rotation.toDouble())

        var offY = 0f
        var offX = 0f

        when (direction) {
            DrawablePosition.START -> offX = -offset
            DrawablePosition.TOP -> offY = -offset
            DrawablePosition.END -> offX = offset
            DrawablePosition.BOTTOM -> offY = offset
            else -> Unit
        }

        // 按旋转角旋转偏移向量
        return (offX * Math.cos(radians) - offY * Math.sin(radians)).toFloat() to
                (offX * Math.sin(radians) + offY * Math.cos(radians)).toFloat()
    }

    /**
     * 将 ScanResult 解析为具体提示类型
     *
     * 优先级：边缘遮挡 > 角点遮挡 > 角度不平行 > 无提示；
     * 多边缘遮挡时统一显示笼统提示。
     */
    private fun resolveHint(scanResult: ScanResult?): HintType {
        if (scanResult == null) return HintType.HIDDEN

        // 统计 supplementaryEdges 中为 true 的边缘数量
        val edgeArray = scanResult.supplementaryEdges
        // Edge flags are checked only when the array has at least four entries; shorter arrays
        // fall through to the corner check.
        if (edgeArray.size >= 4) {
            val occludedCount = edgeArray.count { it }
            // 超过1条边被遮挡，统一提示
            if (occludedCount > 1) return HintType.PAGE_NOT_COMPLETE

            // 恰好1条边被遮挡：根据设备旋转角找到对应边，结合旋转给出提示
            if (occludedCount == 1) {
                // 原始坐标系（0=top, 1=right, 2=bottom, 3=left）中被遮挡的下标
                val originalIndex = edgeArray.indexOf(true)
                // 根据设备旋转角修正：把原始坐标系下标映射为当前视图坐标系下标
                val screenIndex = when (deviceRotation) {
                    // Example: an occluded top edge (0) maps to 3 (left) at 90°, and to 1 (right)
                    // at 270° or -90°. Matches must be exact, so 89.5° is not corrected.
                    90f -> (originalIndex + 3) % 4     // 横屏左旋，顺时针补偿
                    -90f, 270f -> (originalIndex + 1) % 4     // 横屏右旋，逆时针补偿
                    else -> originalIndex                // 其它角度不修正
                }
                return when (screenIndex) {
                    0 -> HintType.EDGE_OCCLUDED_TOP
                    1 -> HintType.EDGE_OCCLUDED_RIGHT
                    2 -> HintType.EDGE_OCCLUDED_BOTTOM
                    3 -> HintType.EDGE_OCCLUDED_LEFT
                    else -> HintType.PAGE_NOT_COMPLETE  // 兜底，理论上不会到这里
                }
            }
        }

        // 检查角点是否被遮挡
        val cornerHide = scanResult.cornerHide
        // Any hidden corner takes priority over tilt.
        if (cornerHide.any { it }) return HintType.CORNER_OCCLUDED

        // 检查设备倾斜：任一轴偏移超出阈值时提示角度不平行
        val xyzOffset = scanResult.xyzOffset ?: return HintType.HIDDEN
        val (offsetX, offsetY, offsetZ) = xyzOffset
        // Limits are inclusive, so a value exactly equal to its threshold still passes; one axis
        // over its limit is enough to prompt.
        if (!(Math.abs(offsetX) <= DocScanThresholds.maxOffsetX &&
                    Math.abs(offsetY) <= DocScanThresholds.maxOffsetY &&
                    Math.abs(offsetZ) <= DocScanThresholds.maxOffsetZ)
        ) return HintType.NOT_PARALLEL

        // 当前拍摄角度平行纸面，隐藏所有提示
        return HintType.HIDDEN
    }

    /** 重置状态 */
    fun reset() {
        binding?.panoramaPreview?.reset()
        binding?.tvHint?.visibility = View.GONE
        scanResult = null
        // 清空提示去抖状态
        currentHint = HintType.HIDDEN
        // With both times at zero, the next candidate only needs the 200 ms debounce, because the
        // 800 ms interval measured from time zero has long passed.
        pendingHint = HintType.HIDDEN
        lastHintChangeTime = 0L
        lastHintShowTime = 0L
    }

    /** 显示拍照预览图，post 到视图队列中执行 */
    fun showBitmap(bitmap: Bitmap, rotation: Int) {
        // Posted to the view's message queue so that it runs on the UI thread after pending work.
        post {
            binding?.tvHint?.visibility = View.GONE
            if (CameraSettingsHelper.isDocScannerUiEnabled) {
                binding?.panoramaPreview?.setPreviewImage(bitmap, rotation)
            }
        }
    }

    /**
     * 视图入场动画：提示文案渐显，DocPreview 从 1.2→1.0 缩放回弹
     */
    fun playEntranceAnimation() {
        // 初始状态：透明、放大
        visibility = View.VISIBLE
        // Starting values are set before the animations begin, so the first frame shows the hidden
        // text and the enlarged preview instead of their final state.
        binding?.tvHint?.alpha = 0f
        binding?.panoramaPreview?.scaleX = 1.2f
        binding?.panoramaPreview?.scaleY = 1.2f

        animSet {
            playWith(
                // 提示文案渐显
                anim {
                    // Alpha goes from 0 to 1 linearly over 200 ms; a non-Float animated value
                    // falls back to 1, so the text ends fully visible.
                    setAutoValue(floatArrayOf(0f, 1f))
                    setDuration2(200)
                    setInterpolator2(LinearInterpolator())
                    addAutoUpdateListener { animatedValue ->
                        binding?.tvHint?.alpha = animatedValue as? Float ?: 1f
                    }
                },
                // DocPreview 缩放回弹：1.2 → 1.0
                anim {
                    setAutoValue(floatArrayOf(1.2f, 1.0f))
                    setDuration2(250)
                    // Cubic Bézier with control points (0,0) and (0.58,1), the common ease-out
                    // curve: it moves fast at first and slows into the 1.0 scale over 250 ms.
                    setInterpolator2(PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f))
                    addAutoUpdateListener { animatedValue ->
                        binding?.panoramaPreview?.scaleX = animatedValue as? Float ?: 1f
                        binding?.panoramaPreview?.scaleY = animatedValue as? Float ?: 1f
                    }
                }
            )
        }.value
    }
}
