/*
 * Draws crop boxes on the crop fragment's view from a detection result and stores the matching
 * per-box data in the search payload. In single-question mode only the box at midBoxIndex is used;
 * in multi-question mode every box is used. Each box's first four values become a Rect, which is
 * then rotated by the payload's rotation through rotateRectForward. Scores, bitmaps, texts and
 * quads are filled from separate arrays, so their lengths can differ from the number of rects.
 * Only multi mode waits on InitCropViewCoroutine, checks the bitmap and detection type, and then
 * submits.
 */
package com.ixlaren.photo.crop

import android.graphics.Bitmap
import android.graphics.Rect
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.ocr.base.kotlin.Point
import com.ixlaren.photo.process.BitmapResult
import com.ixlaren.photo.process.toFloatAngle
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.ModelLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive

/**
 * 根据检测结果在 PhotoCropFragment 上绘制切题框（单题或多题）
 */
internal class PhotoCropFragmentCropCoroutine(
    private val fragment: PhotoCropFragment,
    private val detectionResult: DetectionResult?,
    private val bitmapResult: BitmapResult?,
    private val detectionType: DetectionType
) {
    /**
     * 在协程作用域内执行切题框逻辑
     */
    suspend fun invokeWithScope(scope: CoroutineScope) {
        ALog.d("SearchPayload", "isActive ${scope.isActive} isAdded ${fragment.isAdded}")
        // Leaves without touching fragment or view state once the scope is cancelled or the
        // fragment is detached.
        if (!scope.isActive || !fragment.isAdded) return

        if (!fragment.isMultiQuestion) {
            // 单题裁剪
            val cropRects = ArrayList<Rect>()
            // A null result or null midBoxIndex falls back to box 0.
            val midIndex = detectionResult?.midBoxIndex ?: 0
            val scores = mutableListOf<Float>()
            val texts = mutableListOf<String>()
            val bitmaps = mutableListOf<Bitmap>()
            val quads = mutableListOf<List<Point>>()

            // With no horizontal boxes, or no box at midIndex, no tip is shown and the payload is
            // left unchanged, but the overlay and progress reporting below still run.
            detectionResult?.horizontalBoxes?.let { boxes ->
                boxes.getOrNull(midIndex)?.let { values ->
                    if (values.size >= 4) {
                        // Positions 0 to 3 are passed as left, top, right, bottom, each converted
                        // with toInt.
                        val rect = Rect(values[0].toInt(), values[1].toInt(), values[2].toInt(), values[3].toInt())
                        // With no view model or payload the angle is 0F, so the rect is passed to
                        // rotateRectForward unrotated.
                        val degree = fragment.searchViewModel?.searchPayload?.let { payload -> toFloatAngle(payload.rotation) } ?: 0F
                        val mappedRect = fragment.rotateRectForward(rect, degree)
                        cropRects.add(mappedRect)

                        // 保存得分、文本、位图、多边形
                        detectionResult.rotatedBoxes.getOrNull(midIndex)?.let { conf -> scores.add(conf[conf.size-1]) }
                        // A bitmap and a text are added together, and only when the index is
                        // within bitmaps; imagePaths is read at the same index, so it must be at
                        // least as long as bitmaps.
                        if (midIndex >= 0 && midIndex < detectionResult.bitmaps.size) {
                            bitmaps.add(detectionResult.bitmaps[midIndex])
                            texts.add(detectionResult.imagePaths[midIndex])
                        }
                        // The flat coordinates are paired in order, for example [1,2,3,4,5,6,7,8]
                        // becomes Point(1,2), Point(3,4), Point(5,6), Point(7,8).
                        detectionResult.quadrilateralBoxes.getOrNull(midIndex)?.let { quad ->
                            quads.add(quad.toList().chunked(2) { pair -> Point(pair[0], pair[1]) }.toList())
                        }

                        // Each list holds at most one entry here and replaces the payload's
                        // previous list.
                        fragment.searchViewModel?.searchPayload?.scores = scores
                        fragment.searchViewModel?.searchPayload?.texts = texts
                        fragment.searchViewModel?.searchPayload?.bitmaps = bitmaps
                        fragment.searchViewModel?.searchPayload?.pointLists = quads
                        // When this line is reached, cropRects always holds exactly one rect, so
                        // cropCount is 1.
                        fragment.cropCount = cropRects.size
                        fragment.cropView?.setCropRect(cropRects)
                        ALog.i("SearchPayload", "切单题处理完毕")
                    } else {
                        fragment.showDetectionTip()
                        ALog.e("SearchPayload", "切单题失败")
                    }
                    if (cropRects.size == 0) {
                        fragment.showDetectionTip()
                        ALog.e("SearchPayload", "切单题切题框为空")
                    }
                }
            }

            // 绘制切题框
            fragment.cropView?.setShowCropOverlay(true)
            // Both the single-question and multi-question timers are finished, each with the
            // camera type as its progressType parameter.
            fragment.reportTechProgress(ProgressTimer.instance.finishWithParams("take-photo-for-single-question", "PhotoCropFragment 单题 切题框绘制完成", CameraSettingsHelper.instance.cameraType, params = mapOf("progressType" to CameraSettingsHelper.instance.cameraType)))
            fragment.reportTechProgress(ProgressTimer.instance.finishWithParams("take-photo-for-multi-questions", "PhotoCropFragment 多题 切题框绘制完成", CameraSettingsHelper.instance.cameraType, params = mapOf("progressType" to CameraSettingsHelper.instance.cameraType)))
            return
        }

        // 多题裁剪
        val cropRects = ArrayList<Rect>()
        val texts = mutableListOf<String>()
        val bitmaps = mutableListOf<Bitmap>()
        val quads = mutableListOf<List<Point>>()
        val scores = mutableListOf<Float>()

        // Unlike single mode, every box with at least four values becomes a rect. Shorter boxes
        // are skipped, and their scores, bitmaps and quads are skipped with them.
        detectionResult?.horizontalBoxes?.forEachIndexed { index, values ->
            if (values.size > 3) {
                val rect = Rect(values[0].toInt(), values[1].toInt(), values[2].toInt(), values[3].toInt())
                // The angle is recomputed for each box, but it comes from the same payload each
                // time.
                val degree = fragment.searchViewModel?.searchPayload?.let { payload -> toFloatAngle(payload.rotation) } ?: 0F
                val mappedRect = fragment.rotateRectForward(rect, degree)
                cropRects.add(mappedRect)

                detectionResult.rotatedBoxes.getOrNull(index)?.let { conf -> scores.add(conf[conf.size-1]) }
                if (index >= 0 && index < detectionResult.bitmaps.size) {
                    bitmaps.add(detectionResult.bitmaps[index])
                    texts.add(detectionResult.imagePaths[index])
                }
                detectionResult.quadrilateralBoxes.getOrNull(index)?.let { quad ->
                    quads.add(quad.toList().chunked(2) { pair -> Point(pair[0], pair[1]) }.toList())
                }
            }
        }

        // 先记录位图，再切换调度器执行
        val finalBmp = bitmapResult?.bitmap
        // InitCropViewCoroutine runs on the Dispatchers.IO dispatcher. The suspend returns before the
        // checks below run.
        kotlinx.coroutines.withContext(Dispatchers.IO) {
            // withContext resumes on the caller's dispatcher after the block, so the fragment and
            // view calls below run back on that context.
            InitCropViewCoroutine(bitmapResult).runInScope(this)
        }

        // No usable box, a missing bitmap or a recycled bitmap shows the tip and stops scanning,
        // and the payload is left unchanged.
        if (cropRects.size == 0 || finalBmp == null || finalBmp.isRecycled) {
            ALog.e("SearchPayload", "切题失败")
            fragment.showDetectionTip()
            fragment.stopScan()
            return
        }

        // 录错题逻辑
        if (detectionType == DetectionType.WrongQuestion && detectionResult?.modelType != ModelLocation.CloudModel) {
            ALog.e("SearchPayload", "录错题，切题失败")
            fragment.showDetectionTip()
            fragment.stopScan()
            return
        }

        // 设置数据并绘制
        fragment.searchViewModel?.searchPayload?.scores = scores
        fragment.searchViewModel?.searchPayload?.texts = texts
        fragment.searchViewModel?.searchPayload?.bitmaps = bitmaps
        fragment.searchViewModel?.searchPayload?.pointLists = quads
        // Only multi mode also stores the rotated rects as resultRects.
        fragment.searchViewModel?.searchPayload?.resultRects = cropRects

        fragment.cropCount = cropRects.size
        fragment.cropView?.setCropRect(cropRects)

        ALog.i("SearchPayload", "切多题处理完毕")
        // These timers finish without the camera-type parameters that the single-question path
        // passes.
        fragment.reportTechProgress(ProgressTimer.instance.finish("take-photo-for-single-question", "PhotoCropFragment 单题 切题框绘制完成"))
        fragment.reportTechProgress(ProgressTimer.instance.finish("take-photo-for-multi-questions", "PhotoCropFragment 多题 切题框绘制完成"))

        // Submission runs only after a multi-question crop has passed every check above.
        fragment.handleSubmit(true)
    }
}
