/*
 * Draws three vertical bars with round caps whose heights follow the loudness of signed 16-bit
 * little-endian PCM audio. setAudioData parses bytes on an IO coroutine and replaces sampleData.
 * onDraw calls interpolateBars, which moves currentData linearly from lastData toward nextData
 * over stepsPerFrame frames and only then picks up the newest sampleData, so the bars trail the
 * input by up to one window. While animating is true, each draw schedules the next one after
 * drawDelayMs, which keeps a self-driving redraw loop running. onSizeChanged fits bar width,
 * spacing and height limits to the view.
 */
package com.bytedance.edu.tutor.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.bytedance.edu.tutor.tools.viewLaunch
import com.edu.tutor.guix.style.UiUtils
import com.ss.android.agilelogger.ALog
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Collections
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers

class CustomBarCountAudioVisualizer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 默认长度
    private var initialWidth:Float = 0f
    // 默认高度
    private var defaultMaxHeight:Float = 0f
    // 画笔
    private var paint: Paint? = null
    // 帧数计数器
    // / 每一次有新数据添加之后，都会进入插值的步骤，这里的计数器用来记录计算插值使用的帧数。
    private var frameCounter = 0

    /**
     * This is a length in milliseconds; divided by interval it gives stepsPerFrame.
     */
    private var sampleWindow: Int = 40
    private val barCount: Int = 3
    // 最少高度
    private val minHeight: Float = UiUtils.dpToPxFloat(32)
    // 最小长度
    private var totalBarsWidth: Float = initialWidth
    private var barAreaHeight: Float = minHeight
    // 条形长度
    private var barWidth: Float = UiUtils.dpToPxFloat(12)
    // 条数间距
    private var barSpacing: Float = UiUtils.dpToPxFloat(4)

    // 动画效果过度期间的高度
    private val maxHeightDp: Float = UiUtils.dpToPxFloat(18)
    /**
     * With defaultMaxHeight left at 0, onSizeChanged sets this to 0 for any positive bar area, so
     * a silent bar is drawn as just its round caps.
     */
    private var baseHeight : Float = defaultMaxHeight
    private var maxBarHeight: Float = maxHeightDp
    // 画笔里自定义color
    private var barColor: Int = Color.WHITE
    // 会影响最大高度
    private var maxSampleValue: Double = 0.2 // For normalization
    // 电流响应强度
    private var amplitudeScale: Int = 30
    // 噪声敏感
    private var noiseGate: Boolean = true
    // 数据
    var sampleData: ArrayList<Double> = ArrayList(barCount)
    // 存储上一帧的数据。这用于在当前帧和上一帧之间进行插值计算。
    // / 在插值计算过程中，lastData用于在动画过程中从上一状态平滑地过渡到下一状态。
    private var lastData: ArrayList<Double> = ArrayList(barCount)
    // 存储当前帧的数据。用于动画的即时渲染，直接反映在屏幕上的每个条形图的当前状态
    private var currentData: ArrayList<Double> = ArrayList(barCount)
    // 存储下一帧的数据。这是在每帧逐渐变化的数据，会在插值动画过程中逐渐影响到currentData。
    // / 在动画过程中，nextData会被逐渐应用到currentData，以实现平滑的更新体验。
    private var nextData: ArrayList<Double> = ArrayList(barCount)
    // ms
    private var interval: Long = 10
    // 会影响动画的快慢
    private var stepsPerFrame: Int = (sampleWindow / interval).toInt()

    /**
     * This is the delay between self-scheduled redraws, and setFps overwrites it.
     */
    private var drawDelayMs: Long = 10
    // 控制动画循环状态
    var animating: Boolean = true

    init {
        initBars()
    }

    private fun initBars() {
        paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            strokeCap = Paint.Cap.ROUND
            color = barColor
        }
      // 重置三个数组
        for (i in 0..<barCount) {
            sampleData.add(0.0)
        }
        lastData = copyList(sampleData)
        nextData = copyList(sampleData)
        currentData = copyList(sampleData)
        postInvalidate()
    }
    // 设置颜色
    fun setColor(color: Int) {
        // The new color takes effect in onDraw on the next frame, not here.
        barColor = color
    }
    // 设置fps
    fun setFps(fps: Int) {
        if (fps <= 0) {
            return
        }
        // This uses integer division: 60 fps gives 16 ms, and any fps above 1000 gives 0.
        drawDelayMs = (1000 / fps).toLong()
        ALog.i(TAG, "drawDelayMS: $drawDelayMs")
    }

    fun setMaxSampleData(maxSampleData: Double) {
        // other params may also influence
        maxSampleValue = maxSampleData
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With 12 dp bars and 4 dp gaps, this is 3 × 12 + 2 × 4 = 44 dp before clamping to the
        // view width.
        totalBarsWidth = barWidth * barCount + (barCount - 1) * barSpacing
        totalBarsWidth = if (width >= totalBarsWidth) totalBarsWidth else width.toFloat()
        barAreaHeight = if (height.toFloat() >= minHeight) minHeight else height.toFloat()
        val averageBarWidth = 1f * totalBarsWidth / barCount
        // Bars shrink only when the view is narrower than the group. barWidth and barSpacing are
        // overwritten, so a later, larger size starts from the shrunk values.
        barWidth = if (barWidth > averageBarWidth) averageBarWidth else barWidth
        val remainingWidth = totalBarsWidth - barCount * barWidth
        barSpacing = remainingWidth / (barCount - 1)
        maxBarHeight = if (barAreaHeight > maxHeightDp) maxHeightDp else barAreaHeight
        // This equals the smallest of defaultMaxHeight, maxHeightDp and barAreaHeight.
        baseHeight = if (barAreaHeight > defaultMaxHeight) if (maxHeightDp > defaultMaxHeight) defaultMaxHeight else maxHeightDp else if (maxHeightDp > barAreaHeight) barAreaHeight else maxHeightDp
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        interpolateBars()
        // 遍历 顺次绘制条形
        if (currentData.isNotEmpty()) {
            paint?.strokeWidth = barWidth
            paint?.isAntiAlias = true
            // These offsets centre the bar group inside the view, both horizontally and
            // vertically.
            val startX = (getWidth() - totalBarsWidth) / 2
            val startY = (getHeight() - barAreaHeight) / 2
            for (index in currentData.indices) {
                var startLineX = index * (barWidth + barSpacing) + barWidth / 2f
                val curHeight: Float =
                    (baseHeight + currentData[index] * (maxBarHeight - baseHeight) / maxSampleValue).toFloat()
                val startLineY = barAreaHeight / 2 + curHeight / 2f
                val endY = barAreaHeight / 2 - curHeight / 2f
                paint?.let {
                    it.color = barColor
                    startLineX += startX
                    canvas.drawLine(startLineX,startLineY+startY,startLineX,endY+startY,it)
                }
            }

        }

        if (animating) {
            // Setting animating to false ends the loop after the current frame.
            postInvalidateDelayed(drawDelayMs)
        }
    }

    private fun interpolateBars() {
        // With stepsPerFrame at 4, frames 0 to 3 blend lastData toward nextData by 0, 1/4, 2/4 and
        // 3/4. Frame 4 then snaps to nextData and loads the latest sampleData as the next target.
        if (frameCounter == stepsPerFrame) {
            currentData = copyList(nextData)
            lastData = copyList(nextData)
            nextData = copyList(sampleData)
            frameCounter = 0
        } else {
            for (i in 0..<barCount) {
                // Entries missing from a shorter list count as 0.
                val lastValue = if (lastData.size > i) lastData[i] else 0.0
                val nextValue = if (nextData.size > i) nextData[i]  else 0.0
                currentData[i] = lastValue + frameCounter * (nextValue - lastValue)/stepsPerFrame
            }
            frameCounter++
        }
    }

    private fun copyList(list: ArrayList<Double>): ArrayList<Double> {
        val arrayList = ArrayList<Double>()
        arrayList.addAll(list)
        return arrayList
    }

    private fun normalizeAmplitude(amplitude: Double): Double {
        // While noiseGate is on, averages below 0.01 are treated as silence.
        if (amplitude < 0.01 && noiseGate) {
            return 0.0 // Assuming a small threshold for noise
        }

        val scaledValue: Double = amplitude * amplitudeScale

        // For example, with the gate off an average of 0.004 scales to 0.12, while 0.01 scales to
        // 0.3 and is clamped to 0.2.
        return if (scaledValue > maxSampleValue) maxSampleValue else scaledValue
    }

    fun setAudioData(data: ByteArray) {
        // Parsing runs off the main thread, and sampleData is replaced as a whole list that
        // interpolateBars reads at the next window boundary. When the loop is stopped, a single
        // redraw is posted instead.
        viewLaunch(Dispatchers.IO) {
            val samples: ArrayList<BigDecimal> = parsePcmSamples(data)
            sampleData = computeBarHeights(samples)

            if (!animating) {
                postInvalidate()
            }
        }

    }

    fun reset() {
        // 重置三个数组
        sampleData = ArrayList(barCount)
        lastData = ArrayList(barCount)
        currentData = ArrayList(barCount)
        nextData = ArrayList(barCount)
        for (i in 0..<barCount) {
            sampleData.add(0.0)
        }
        lastData = copyList(sampleData)
        nextData = copyList(sampleData)
        currentData = copyList(sampleData)
        postInvalidate()
    }

    fun parsePcmSamples(bytes: ByteArray): ArrayList<BigDecimal> {
        val data = ArrayList<BigDecimal>()
        // Only even offsets start a sample, so an odd trailing byte is ignored.
        for (i in 0..<bytes.size - 1) {
            if (i % 2 == 0) {
                // The low byte is masked to unsigned and the high byte keeps its sign. Dividing by
                // 32768 scales the result to about -1 to 1 with three decimals; for example, bytes
                // 0 and 64 give 16384, which becomes 0.500.
                val hSample = ((bytes[i].toInt() and 0xFF) or (bytes[i + 1].toInt() shl 8)).toBigDecimal()
                data.add(hSample.divide(BigDecimal(32768), 3, RoundingMode.HALF_UP))
            }
        }
        return data
    }

    fun computeBarHeights(pcmData: ArrayList<BigDecimal>): ArrayList<Double> {
        var sum: BigDecimal = BigDecimal(0.0)
        var count: Int = 0
        val result = ArrayList<Double>()
        for (datum in pcmData) {
            // Each group adds size / barCount − 1 samples and skips the next one while emitting
            // their mean. For 12 samples that is three groups of four, each averaging three
            // samples, and fewer than 6 samples produce no groups at all.
            if (count < pcmData.size / barCount - 1) {
                count++
                sum = sum.add(datum.abs())
                continue
            }
            if (count != 0) {
                result.add(sum.divide(BigDecimal(count), 6, RoundingMode.HALF_UP).toDouble())
            }
            sum = BigDecimal(0.0)
            count = 0
            if (result.size == barCount) {
                break
            }
        }

        // Only the last group's mean drives the loudest bar, and an empty result gives 0.
        val amplitude: Double = normalizeAmplitude(abs(result.lastOrNull() ?: 0.0))
        val bars = ArrayList<Double>()
        bars.add(amplitude)
        while (bars.size < barCount) {
            // The other bars are random 20–60% fractions of that amplitude, and the shuffle puts
            // the loudest bar at a random position.
            bars.add(kotlin.random.Random.nextDouble(0.2, 0.6) * amplitude)
        }
        Collections.shuffle(bars)
        return bars
    }

    companion object {
        private const val TAG = "CustomBarCountAudioVisualizer"
    }
}
