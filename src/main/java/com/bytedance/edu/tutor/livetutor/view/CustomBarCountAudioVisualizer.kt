/*
 * Draws three rounded vertical bars that pulse with incoming 16-bit audio. setAudioData turns a
 * byte buffer into amplitudes and reduces them to one normalized level plus two smaller random
 * levels, stored in values. Each onDraw calls nextStep, which at the end of a cycle takes values
 * as the new target and otherwise interpolates drawValues linearly from the previous target toward
 * the current one. onSizeChanged fits the bar box and the bar-length range into the view. While
 * isRunning is true, onDraw re-schedules itself every drawDelayMS, so the animation keeps
 * advancing even when no new data arrives.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.ss.android.agilelogger.ALog
import dt.ViewUtils
import ui.DensityUtils
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.random.Random
import kotlinx.coroutines.a1_2
import ve1.r_2

class CustomBarCountAudioVisualizer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var steps = 40
    private val barCount = 3
    private var minBaseWidth = 0f
    private val defaultHeight = DensityUtils.dpToPx(32)
    private var baseWidth = minBaseWidth
    private var baseHeight = defaultHeight
    private var barWidth = DensityUtils.dpToPx(12)
    private var barGap = DensityUtils.dpToPx(4)
    private var barMinHeight = 0f
    private val barMaxHeight = DensityUtils.dpToPx(18)
    private var minHeight = barMinHeight
    private var maxHeight = barMaxHeight
    /**
     * -1 is opaque white as an ARGB int. onDraw reapplies barColor to the paint for every bar, so
     * a setColor call shows on the next frame.
     */
    private var barColor = -1
    private var paint: Paint? = null
    /**
     * Ceiling for normalized levels; a level equal to maxValue is drawn at maxHeight.
     */
    private var maxValue = 0.2
    private var sampleScale = 30
    private var quietThreshold = true
    /**
     * Latest target from setAudioData, replaced as a whole list; nextStep reads it only when a
     * cycle ends.
     */
    private var values = ArrayList<Double>(barCount)
    private var oldValues = ArrayList<Double>(barCount)
    private var drawValues = ArrayList<Double>(barCount)
    private var newVals = ArrayList<Double>(barCount)
    private var nowFrame = 0
    private var delayMS = 10L
    /**
     * 40 / 10 = 4, so each cycle is four interpolated frames followed by one frame that snaps to
     * the target.
     */
    private var frameCount = (steps / 10L).toInt()
    private var drawDelayMS = 10L
    private var isRunning = true

    init {
        initialize()
    }

    private fun initialize() {
        val p = Paint()
        p.isAntiAlias = true
        p.isFilterBitmap = true
        p.strokeCap = Paint.Cap.ROUND
        p.color = barColor
        this.paint = p

        // Seed barCount zeros so drawValues has a slot for every bar before nextStep writes into
        // it by index.
        for (index in 0 until barCount) {
            values.add(0.0)
        }
        oldValues = copyListNew(values)
        newVals = copyListNew(values)
        drawValues = copyListNew(values)

        postInvalidate()
    }

    fun setColor(color: Int) {
        barColor = color
    }

    fun setFps(fps: Int) {
        if (fps <= 0) return
        // Integer division: 60 fps gives 16 ms, and any fps above 1000 gives 0.
        drawDelayMS = (1000 / fps).toLong()
        ALog.i(TAG, "drawDelayMS: $drawDelayMS")
    }

    fun setMaxSampleData(maxValue: Double) {
        this.maxValue = maxValue
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Full box is 3 × 12dp + 2 × 4dp = 44dp; a narrower view uses its own width instead.
        baseWidth =
            if (width >= barWidth * barCount + barGap * (barCount - 1))
                barWidth * barCount + barGap * (barCount - 1)
            else
                width.toFloat()
        baseHeight =
            if (height >= defaultHeight) defaultHeight else height.toFloat()
        // Example: width 30dp gives baseWidth 30dp, so barWidth shrinks to 10dp and the next line
        // sets barGap to 0.
        barWidth = if (barWidth > 1f * baseWidth / barCount) 1f * baseWidth / barCount else barWidth
        barGap = (baseWidth - barWidth * barCount) / (barCount - 1)
        maxHeight =
            if (baseHeight > barMaxHeight) barMaxHeight else baseHeight
        // Picks the smallest of barMinHeight, barMaxHeight and baseHeight, so minHeight never
        // exceeds maxHeight.
        minHeight =
            if (baseHeight > barMinHeight) {
                if (barMaxHeight > barMinHeight) barMinHeight else barMaxHeight
            } else {
                if (barMaxHeight > baseHeight) baseHeight else barMaxHeight
            }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        nextStep()

        if (drawValues.isNotEmpty()) {
            paint?.strokeWidth = barWidth
            paint?.isAntiAlias = true

            val bitmapStartX = (width.toFloat() - this.baseWidth) / 2
            val bitmapStartY = (height.toFloat() - this.baseHeight) / 2
            val unitSpace = barWidth + barGap

            var count = drawValues.size
            for (i in 0 until count) {
                var startX = unitSpace * i + barWidth / 2
                // Bar length scales the level into [minHeight, maxHeight]. Example: with minHeight
                // 0, maxHeight 18dp and maxValue 0.2, a level of 0.1 gives 9dp. Round caps add
                // half the stroke width at each end.
                var startY = (minHeight
                        + drawValues[i] * (maxHeight - minHeight) / maxValue).toFloat()
                startX += bitmapStartX
                // The line is centred vertically in the base box, and the box is centred in the
                // view.
                var currentY = baseHeight / 2 + startY / 2 + bitmapStartY
                var endY = baseHeight / 2 - startY / 2 + bitmapStartY
                paint?.apply {
                    this.color = barColor
                    canvas.drawLine(startX, currentY, startX, endY, this)
                }
            }
        }
        if (isRunning) postInvalidateDelayed(drawDelayMS)
    }

    private fun nextStep() {
        // Snaps to the finished target, then makes the current target the next start and a
        // snapshot of values the next end.
        if (nowFrame == frameCount) {
            drawValues = copyListNew(newVals)
            oldValues = copyListNew(newVals)

            newVals = copyListNew(values)
            nowFrame = 0
        } else {
            for (i in 0 until barCount) {
                val old = if (oldValues.size > i) oldValues[i] else 0.0
                val new = if (newVals.size > i) newVals[i] else 0.0
                // Example: old 0, new 0.2, nowFrame 2 of 4 gives 0.1.
                drawValues[i] = old + nowFrame * (new - old) / frameCount
            }

            ++nowFrame
        }
    }

    private fun copyListNew(fromList: ArrayList<Double>): ArrayList<Double> {
        val result = ArrayList<Double>()
        result.addAll(fromList)
        return result
    }

    private fun getNormalizedValue(amplitude: Double): Double {
        // Levels below 0.01 are silenced; others are multiplied by 30 and clamped. With the
        // defaults, 0.01 × 30 = 0.3 already exceeds 0.2, so every non-silent amplitude becomes
        // maxValue.
        return if (amplitude < 0.01 && quietThreshold) {
            0.0
        } else {
            if (sampleScale * amplitude > maxValue) maxValue else amplitude * sampleScale
        }
    }

    fun setAudioData(audioData: ByteArray) {
        ViewUtils.launchIn(this, a1_2.b()) {
            val amplitudeDataList = convertAudioDataToAmplitudes(audioData)
            values = calculateBarValues(amplitudeDataList)
            if (!isRunning) {
                postInvalidate()
            }
        }
    }

    /**
     * nowFrame is left as it is, so the running cycle continues from zeros.
     */
    fun resetBars() {
        values = ArrayList(barCount)
        oldValues = ArrayList(barCount)
        drawValues = ArrayList(barCount)
        newVals = ArrayList(barCount)
        for (i in 0 until barCount) {
            values.add(0.0)
        }
        oldValues = copyListNew(values)
        newVals = copyListNew(values)
        drawValues = copyListNew(values)
        postInvalidate()
    }

    fun convertAudioDataToAmplitudes(audioData: ByteArray): ArrayList<BigDecimal> {
        val amplitudes = ArrayList<BigDecimal>()
        // Only even byte indices in the first half of the buffer start a pair. An 8-byte buffer
        // reads bytes 0–1 and 2–3; bytes 4–7 are not read.
        for (index in 0 until audioData.size / 2) {
            if (index % 2 != 0) continue
            val first = audioData[index]
            val second = audioData[index + 1]
            // 小端 16 位采样，低字节按无符号处理
            amplitudes.add(BigDecimal((first.toInt() and 0xFF) or (second.toInt() shl 8)).divide(
                BigDecimal(32768), 3, RoundingMode.HALF_UP))
        }
        return amplitudes
    }

    fun calculateBarValues(amplitudeDataList: ArrayList<BigDecimal>): ArrayList<Double> {
        var value = BigDecimal(0.0)
        var sampleCount = 0
        val values = ArrayList<Double>()

        for (bigDecimal in amplitudeDataList) {
            // Each group sums size / 3 - 1 absolute samples; the next sample closes the group and
            // is not added. With 9 samples, pairs 0–1, 3–4 and 6–7 are averaged. With fewer than 6
            // samples, no group forms.
            if (sampleCount < amplitudeDataList.size / barCount - 1) {
                value = value.add(bigDecimal.abs())
                ++sampleCount
            } else {
                if (sampleCount != 0) {
                    values.add(value.divide(BigDecimal(sampleCount), 6,
                        RoundingMode.HALF_UP).toDouble())
                }
                sampleCount = 0
                value = BigDecimal(0.0)
            }

            if (values.size != barCount) {
                continue
            } else {
                break
            }
        }
        // The r_2.s0 result over the group averages, or 0.0 when it is null, is made absolute and
        // then normalized.
        val avgSizeValue = getNormalizedValue(Math.abs(r_2.s0(values) ?: 0.0))

        var array = ArrayList<Double>()
        array.add(avgSizeValue)
        // The other bars get 20–60% of the main level; for example, 0.2 gives values in [0.04,
        // 0.12).
        while (array.size < barCount) {
            array.add(Random.nextDouble(0.2, 0.6) * avgSizeValue)
        }
        // Shuffling puts the full-level bar at a random position on each update.
        array.shuffle()
        return array
    }

    companion object {
        private const val TAG = "CustomBarCountAudioVisualizer"
    }
}
