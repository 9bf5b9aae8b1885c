/*
 * Draws three rounded vertical bars that pulse with incoming PCM audio. setAudioData decodes bytes
 * off the main thread into new target heights stored in latestSamples. Each onDraw calls
 * interpolateBars to step displayBars from fromBars toward toBars, then schedules the next frame
 * after baseDelayMillis while animating is set. onSizeChanged fits bar width, gap and height range
 * to the view, and drawing maps each value onto a height between baseMinHeightDp and
 * baseMaxHeightDp.
 */
package com.bytedance.edu.tutor.lesson.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.ss.android.agilelogger.ALog
import dt.dpToPx
import dt.launch
import kotlinx.coroutines.Dispatchers
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.random.Random

class CustomBarCountAudioVisualizer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
  private var paint: Paint? = null

  private var animating: Boolean = true
  private var frameCounter: Int = 0
  /**
   * 40 divided by the 10 ms interval gives framesPerInterpolation of 4, so a new target is picked
   * up every fifth frame.
   */
  private var sampleSize: Int = 40

  private val barCount: Int = 3 // 条目数
  private var initialWidth: Float = 0f // 初始宽度
  /**
   * Caps the drawing height at 32dp; baseHeight takes the smaller of this and the view height.
   */
  private val minHeight: Float = dpToPx(32) // 高度上限

  // 存储历史数据、插值数据和展示数据的列表
  private var latestSamples: ArrayList<Double> = ArrayList(barCount)
  private var fromBars: ArrayList<Double> = ArrayList(barCount)
  private var displayBars: ArrayList<Double> = ArrayList(barCount)
  private var toBars: ArrayList<Double> = ArrayList(barCount)

  private var baseWidth: Float = initialWidth // 基础宽度
  private var baseHeight: Float = minHeight // 基础高度
  private var baseBarWidth: Float = dpToPx(12) // 基础条目宽度
  private var baseBarGap: Float = dpToPx(4) // 基础条目间隙
  private val baseHeightDp = dpToPx(18) // 基础高度DP
  private var maxBarHeightLimit: Float = 0f // 最小条目高度上限
  private var baseMinHeightDp = maxBarHeightLimit // 基础最小高度DP
  private var baseMaxHeightDp = baseHeightDp // 基础最大高度DP
  private var baseColor: Int = Color.WHITE // 基础颜色
  private var baseMaxAmplitude: Double = 0.2 // 基础最大振幅
  private var baseAmplitudeMultiplier: Int = 30 // 基础振幅乘数
  private var baseNoiseReduceEnabled: Boolean = true // 基础降噪是否启用

  private var interpolationIntervalMillis: Long = 10L // 插值间隔毫秒数
  private var framesPerInterpolation: Int = (sampleSize / interpolationIntervalMillis).toInt()
  private var baseDelayMillis: Long = 10L // 基础延迟毫秒数

  init {
    initPaint()
  }

  private fun initPaint() {
    paint =
        Paint().apply {
          isAntiAlias = true
          isFilterBitmap = true
          strokeCap = Paint.Cap.ROUND
          color = baseColor
        }

    // Seeds every list with barCount zeros so interpolateBars can index displayBars[j] before any
    // audio arrives.
    for (i in 0 until barCount) latestSamples.add(0.0)
    fromBars = copyList(latestSamples)
    toBars = copyList(latestSamples)
    displayBars = copyList(latestSamples)
    postInvalidate()
  }

  // 设置条目颜色
  fun setColor(color: Int) {
    baseColor = color
  }

  fun setFps(fps: Int) {
    if (fps <= 0) return
    // Integer division: 60 fps gives 16 ms.
    baseDelayMillis = (1000 / fps).toLong()
    ALog.i("CustomBarCountAudioVisualizer", "drawDelayMS: $baseDelayMillis")
  }

  fun setMaxSampleData(maxSampleData: Double) {
    baseMaxAmplitude = maxSampleData
  }

  // 尺寸变化时调整条目布局
  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    // 初始化基础宽度
    baseWidth = (baseBarWidth * barCount + baseBarGap * (barCount - 1)).let {
      if (width < it) width.toFloat() else it
    }

    // 初始化基础高度
    baseHeight = if (height < minHeight) height.toFloat() else minHeight

    // 调整条目宽度以适应容器
    baseBarWidth = (baseWidth / barCount).let {
      if (baseBarWidth > it) it else baseBarWidth
    }

    // 计算新的条目间隙，确保总宽度合适
    baseBarGap = (baseWidth - baseBarWidth * barCount) / (barCount - 1)

    // 设置最大条目高度
    baseMaxHeightDp = if (baseHeight > baseHeightDp) baseHeightDp else baseHeight

    // 限制最小条目高度
    baseMinHeightDp = if (baseHeight > maxBarHeightLimit) {
      if (baseHeightDp > maxBarHeightLimit) maxBarHeightLimit else baseHeightDp
    } else {
      if (baseHeightDp > baseHeight) baseHeight else baseHeightDp
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // 计算当前帧应显示的条目列表
    interpolateBars()

    if (displayBars.isNotEmpty()) {
      paint?.strokeWidth = baseBarWidth
      paint?.isAntiAlias = true

      val xOffset = (width - baseWidth) / 2f
      val yOffset = (height - baseHeight) / 2f

      for (i in displayBars.indices) {
        val left = i * (baseBarGap + baseBarWidth) + baseBarWidth / 2
        // A value of 0 draws the minimum height and baseMaxAmplitude draws the maximum; with the
        // default 0.2, a value of 0.1 lands halfway.
        val scaledHeight =
            (baseMinHeightDp +
                    displayBars[i] * (baseMaxHeightDp - baseMinHeightDp) / baseMaxAmplitude)
                .toFloat()
        // The two line ends sit symmetrically around the centre of the baseHeight band, then shift
        // by yOffset to centre that band in the view.
        val top = baseHeight / 2 + scaledHeight / 2
        val bottom = baseHeight / 2 - scaledHeight / 2

        paint?.apply {
          color = baseColor
          canvas.drawLine(left + xOffset, top + yOffset, left + xOffset, bottom + yOffset, this)
        }
      }
    }

    // 如果动画还在进行，安排下一帧
    if (animating) {
      // Self-scheduling loop: each draw posts the next, so frames continue as long as animating
      // stays true.
      postInvalidateDelayed(baseDelayMillis)
    }
  }

  // 更新条目高度以实现动画
  private fun interpolateBars() {
    // Runs in cycles of framesPerInterpolation+1 calls: with 4, counter values 0..3 blend from→to
    // (0, 0.05, 0.1, 0.15 for 0→0.2). The fifth call shows the target, makes it the new start and
    // takes latestSamples as the next target.
    if (frameCounter == framesPerInterpolation) {
      // 更新起始列表和目标列表
      displayBars = copyList(toBars)
      fromBars = copyList(toBars)
      // Copying snapshots the list that setAudioData replaces from a background coroutine.
      toBars = copyList(latestSamples)
      frameCounter = 0
    } else {
      for (j in 0 until barCount) {
        val from = if (fromBars.size > j) fromBars[j] else 0.0
        val to = if (toBars.size > j) toBars[j] else 0.0
        displayBars[j] = (from + frameCounter * (to - from) / framesPerInterpolation)
      }
      frameCounter++
    }
  }

  // 复制列表
  private fun copyList(list: ArrayList<Double>): ArrayList<Double> {
    val copy = ArrayList<Double>()
    copy.addAll(list)
    return copy
  }

  // 处理音频数据的放大和降噪
  private fun scaleAmplitude(rawAmplitude: Double): Double {
    return when {
      // Readings below 0.01 count as silence; otherwise the value is multiplied by 30 and capped
      // at baseMaxAmplitude, so with the defaults even 0.01 gives 0.3 and is capped to 0.2.
      baseNoiseReduceEnabled && rawAmplitude < 0.01 -> 0.0
      baseAmplitudeMultiplier * rawAmplitude > baseMaxAmplitude -> baseMaxAmplitude
      else -> baseAmplitudeMultiplier * rawAmplitude
    }
  }

  // 设置音频数据
  fun setAudioData(data: ByteArray) {
    // Decoding and averaging run in a coroutine on Dispatchers.Default; the new list is read only
    // at the next target swap in interpolateBars, and a redraw is forced only when the draw loop
    // is not running.
    launch(Dispatchers.Default) {
      latestSamples = computeBars(decodePcm(data))
      if (!animating) {
        postInvalidate()
      }
    }
  }

  // PCM解码
  fun decodePcm(data: ByteArray): ArrayList<BigDecimal> {
    val ret = ArrayList<BigDecimal>()
    // Pairs bytes as little-endian signed 16-bit values and divides by 32768 to three decimals;
    // with 8 bytes, length is 4, so i = 0 and 2 read bytes 0–1 and 2–3.
    val length = data.size / 2
    for (i in 0 until length) {
      if (i % 2 == 0) {
        val low = data[i].toInt() and 0xFF
        val high = data[i + 1].toInt() shl 8
        ret.add(BigDecimal(low or high).divide(BigDecimal(32768), 3, RoundingMode.HALF_UP))
      }
    }
    return ret
  }

  // 计算音频振幅并转换为条目数据
  fun computeBars(samples: ArrayList<BigDecimal>): ArrayList<Double> {
    var point = BigDecimal(0.0)
    val intervalResult = ArrayList<Double>()
    var count = 0
    for (i in samples) {
      // Each group takes samples.size / 3 − 1 values, and the sample that ends a group is not
      // added. With 30 samples, groups of 9 are averaged and the loop stops after three averages;
      // with fewer than 6 samples the group size is 0 or less and no average is produced.
      if (count < samples.size / barCount - 1) {
        point = point.add(i.abs())
        count++
        continue
      }
      if (count != 0) {
        intervalResult.add(point.divide(BigDecimal(count), 6, RoundingMode.HALF_UP).toDouble())
      }
      point = BigDecimal(0.0)

      if (intervalResult.size == barCount) {
        break
      }
      count = 0
    }
    // Only the last group average drives the output; an empty result gives 0.
    val baseAmplitude = scaleAmplitude(abs(intervalResult.lastOrNull() ?: 0.0))
    val finalBars = ArrayList<Double>()
    finalBars.add(baseAmplitude)
    // The other bars get 20–60% of that amplitude, and the shuffle moves the full-height bar to a
    // random slot.
    while (finalBars.size < barCount) {
      val randomMultiplier = Random.nextDouble(0.2, 0.6)
      finalBars.add(randomMultiplier * baseAmplitude)
    }
    finalBars.shuffle()
    return finalBars
  }
}
