/*
 * Turns question-detection output into DetectionResult objects. It handles both the on-device
 * QResult and the cloud QuestionDetectionResponse, and also holds helpers that convert between
 * Rect, RectF, point lists, HorizontalBox and RotatedBox. Cloud coordinates are divided by
 * scaleFactor, then rounded to two decimals with the BigDecimal helpers near the end. Raw cloud
 * boxes that fall outside maxWidth × maxHeight are still kept, but they are reported through
 * reportInvalidCoordinate.
 */
package com.ixlaren.photo.crop

import android.graphics.Rect
import android.graphics.RectF
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.util.BitmapUtils
import com.bytedance.ocr.base.kotlin.Point
import com.lightning.edu.ehi.questiondetector.QResult
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.algorithm_detection.kotlin.HorizontalBox
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionResponse
import hippo.api.turing.question_search.algorithm_detection.kotlin.RotatedBox
import hippo.api.turing.question_search.detection.kotlin.ModelLocation
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 从QResult转换为DetectionResult
 */
fun fromQResult(qResult: QResult, hSize: Int): DetectionResult {
    val result = DetectionResult()
    result.status = qResult.status
    result.msg = qResult.msg
    result.modelType = ModelLocation.EndModel

    result.horizontalBoxes = qResult.horizontalBoxes
    result.rotatedBoxes = qResult.rotatedBoxes
    result.quadrilateralBoxes = qResult.quadrilateralBoxes
    result.bitmaps = qResult.questionImages
    // Each question image is re-encoded to Base64 with hSize, so imagePaths matches bitmaps index
    // for index.
    result.imagePaths = qResult.questionImages.map {
        BitmapUtils2.encodeBitmapToBase64Auto(
            it,
            hSize
        )
    }
    result.midBoxIndex = qResult.midBoxIndex
    result.predictCost = qResult.predictCost

    // A horizontal array needs at least six values: x1, y1, x2, y2, class, score. Shorter arrays
    // stay in horizontalBoxes but get no algHorizontalBoxData entry. The class is truncated with
    // toInt.
    qResult.horizontalBoxes.forEach {
        if (it.size > 5) {
            result.algHorizontalBoxData.add(
                HorizontalBox(
                    Point(it[0].safeToRoundFloat(), it[1].safeToRoundFloat()),
                    Point(it[2].safeToRoundFloat(), it[3].safeToRoundFloat()),
                    it[4].toInt(),
                    it[5].safeToRoundFloat()
                )
            )
        }
    }
    // A rotated array needs at least five values: center x, center y, width, height, theta.
    // Shorter arrays are skipped only here.
    qResult.rotatedBoxes.forEach {
        if (it.size > 4) {
            result.algRotatedBoxData.add(
                RotatedBox(
                    Point(it[0].safeToRoundFloat(), it[1].safeToRoundFloat()),
                    it[2].safeToRoundFloat(),
                    it[3].safeToRoundFloat(),
                    it[4].safeToRoundFloat(),
                )
            )
        }
    }
    return result
}

/**
 * 模型云端检测结果转换
 */
fun fromDetectionResponse(
    response: QuestionDetectionResponse,
    scaleFactor: Float,
    maxWidth: Int,
    maxHeight: Int
): DetectionResult {
    val newIndexes = arrayListOf<Int>()
    val result = DetectionResult()
    result.status = response.statusInfo.statusCode
    result.msg = response.statusInfo.statusMsg
    result.modelType = ModelLocation.CloudModel
    // The first central index is used, or 0 when the list is null or empty.
    result.midBoxIndex = response.centralBoxIndexList?.firstOrNull() ?: 0

    //拍题需要的格式转换
    val horizontal = arrayListOf<FloatArray>()
    val rotated = arrayListOf<FloatArray>()
    val quadri = arrayListOf<FloatArray>()
    val pieceLengths = arrayListOf<Int>()

    // The nested box lists are flattened, so index is the position across all groups, and
    // subQuestions is keyed by that flat position.
    response.questionBoxes?.flatten()?.forEachIndexed { index, box ->
        result.subQuestions[index] = box.subPos
        //水平框
        box.horizontalBoxData?.let { hData ->
            val algHorizontal = scaleHorizontalBox(hData, scaleFactor)
            result.algHorizontalBoxData.add(algHorizontal)

            // Coordinates are divided by scaleFactor, then rounded. For example, topLeft.x 301.25
            // with scaleFactor 2 gives 150.625, which stores as 150.63.
            val item = FloatArray(6)
            item[0] = (hData.topLeft.x / scaleFactor).safeToFloat()
            item[1] = (hData.topLeft.y / scaleFactor).safeToFloat()
            item[2] =
                (hData.bottomRight.x / scaleFactor).safeToFloat()
            item[3] =
                (hData.bottomRight.y / scaleFactor).safeToFloat()
            item[4] = hData.`class`.intToRoundedFloat()
            item[5] = hData.score.safeToFloat()

            horizontal.add(item)

            // The range check uses the raw, unscaled coordinates, so maxWidth and maxHeight must
            // be in the response's coordinate space.
            if (hData.topLeft.x < 0 || hData.topLeft.x > maxWidth || hData.topLeft.y < 0 || hData.topLeft.y > maxHeight ||
                hData.bottomRight.x < 0 || hData.bottomRight.x > maxWidth || hData.bottomRight.y < 0 || hData.bottomRight.y > maxHeight
            ) {
                reportInvalidCoordinate(response.detectionId, maxWidth, maxHeight, JsonConverter.toJson(hData).toString())
            }
        }
        //旋转框
        box.rotatedBoxData?.let { rData ->
            val algRotated = scaleRotatedBox(rData, scaleFactor)
            result.algRotatedBoxData.add(algRotated)

            val item = FloatArray(5)
            item[0] = (rData.center.x / scaleFactor).safeToFloat()
            item[1] = (rData.center.y / scaleFactor).safeToFloat()
            item[2] = (rData.width / scaleFactor).safeToFloat()
            item[3] = (rData.height / scaleFactor).safeToFloat()
            // Theta is an angle, so it is rounded but not scaled.
            item[4] = rData.theta.safeToFloat()

            rotated.add(item)

            // Width and height are checked against the same limits as the center coordinates.
            if (rData.center.x < 0 || rData.center.x > maxWidth || rData.center.y < 0 || rData.center.y > maxHeight
                || rData.width < 0 || rData.width > maxWidth || rData.height < 0 || rData.height > maxHeight
            ) {
                reportInvalidCoordinate(response.detectionId, maxWidth, maxHeight, JsonConverter.toJson(rData).toString())
            }
        }
        //四边形
        val polygon = pointsToFloats(box.pos, scaleFactor)
        quadri.add(polygon)
        //piece信息
        box.pieceIndex?.let {
            newIndexes.add(it)
        }
        box.columnIndex?.let {
            pieceLengths.add(it)
        }
    }

    result.horizontalBoxes = horizontal.toTypedArray()
    result.rotatedBoxes = rotated.toTypedArray()
    result.quadrilateralBoxes = quadri.toTypedArray()
    result.pieceLengths = pieceLengths
    result.detectionId = response.detectionId

    result.scaleFactor = scaleFactor

    // The Base64 strings serve as image paths and are also decoded into bitmaps, in the same order;
    // a string that does not decode gives no bitmap.
    val imageBase64List = response.questionImages?.flatten() ?: emptyList()
    result.bitmaps = imageBase64List.mapNotNull {
        BitmapUtils.decodeBase64(it)
    }
    result.imagePaths = imageBase64List

    result.orientation = response.imageOrientation ?: 0
    result.reason = response.handWrittenRemovalBase64

    result.reduceBase64 = response.isStorageBase64
    result.note = response.imageDewarpBase64
    // An empty list becomes null, so callers can tell that no piece indexes were given.
    result.pieceIndexes = if (newIndexes.isEmpty()) null else newIndexes
    result.version = response.subject ?: 0
    result.enabled = response.wrongQuestionTagTest ?: false

    return result
}


/**
 * 将矩形转换为四点坐标
 */
fun rectToPoints(rect: Rect, scale: Float = 1f): List<Point> {
    // The corners go top-left, top-right, bottom-right, bottom-left, and each is multiplied by
    // scale, not divided.
    val points = mutableListOf<Point>()
    points.add(
        Point(
            (rect.left * scale).safeToRoundFloat(),
            (rect.top * scale).safeToRoundFloat()
        )
    )
    points.add(
        Point(
            (rect.right * scale).safeToRoundFloat(),
            (rect.top * scale).safeToRoundFloat()
        )
    )
    points.add(
        Point(
            (rect.right * scale).safeToRoundFloat(),
            (rect.bottom * scale).safeToRoundFloat()
        )
    )
    points.add(
        Point(
            (rect.left * scale).safeToRoundFloat(),
            (rect.bottom * scale).safeToRoundFloat()
        )
    )
    return points
}

/**
 * 将四点坐标转换为矩形
 */
fun pointsToRect(points: List<Point>): Rect {
    // The method relies on the corner order from rectToPoints: points[0] supplies left and top,
    // and points[2] supplies right and bottom. Fewer than four points gives an empty Rect. toInt
    // truncates toward zero.
    if (points.size < 4) {
        return Rect()
    }
    return Rect(
        points[0].x.toInt(),
        points[0].y.toInt(),
        points[2].x.toInt(),
        points[2].y.toInt()
    )
}

/**
 * 缩放水平框
 */
fun scaleHorizontalBox(box: HorizontalBox, scale: Float): HorizontalBox {
    // This maps cloud coordinates back by division. Class and score pass through unchanged.
    return HorizontalBox(
        Point(box.topLeft.x / scale, box.topLeft.y / scale),
        Point(box.bottomRight.x / scale, box.bottomRight.y / scale),
        box.`class`,
        box.score
    )
}

/**
 * 缩放旋转框
 */
fun scaleRotatedBox(box: RotatedBox, scale: Float): RotatedBox {
    // Only the center and the size are divided. Theta stays as it is.
    return RotatedBox(
        Point(box.center.x / scale, box.center.y / scale),
        box.width / scale,
        box.height / scale,
        box.theta
    )
}

/**
 * 将矩形转换为水平框
 */
fun rectToHorizontalBox(rect: Rect): HorizontalBox {

    // The class and score are zeroed, because a plain Rect has neither.
    return HorizontalBox(
        Point(rect.left.toDouble(), rect.top.toDouble()),
        Point(rect.right.toDouble(), rect.bottom.toDouble()),
        0,
        0.0
    )
}

/**
 * 将四点坐标转换为其水平外接矩形（各点坐标的最小、最大值）
 */
fun List<Point>.rectToHorizontalBox(): Rect {
    // This takes the bounding box of any number of points, so it also works for rotated
    // quadrilaterals. An empty list gives an empty Rect, and the bounds are truncated with toInt.
    if (isEmpty()) {
        return Rect()
    }
    return Rect(
        minOf { it.x }.toInt(),
        minOf { it.y }.toInt(),
        maxOf { it.x }.toInt(),
        maxOf { it.y }.toInt()
    )
}

/**
 * 将矩形转换为旋转框
 */
fun rectToRotatedBox(rect: Rect): RotatedBox {
    // 计算矩形中心
    val centerX =
        (rect.left + rect.right) / 2.0
    // For example, Rect(10, 20, 31, 40) gives center (20.5, 30.0), width 21 and height 20.
    val centerY =
        (rect.top + rect.bottom) / 2.0

    // 计算宽度和高度
    val width = (rect.right - rect.left).toDouble()
    val height = (rect.bottom - rect.top).toDouble()

    return RotatedBox(
        Point(centerX, centerY),
        width,
        height,
        0.0
    )
}

/**
 * 将水平框转换为四点坐标
 */
fun horizontalBoxToPoints(box: HorizontalBox): List<Point> {
    // The corners use the same order as rectToPoints, with no scaling, only two-decimal rounding.
    val points = mutableListOf<Point>()
    points.add(
        Point(
            box.topLeft.x.safeScale(),
            box.topLeft.y.safeScale()
        )
    )
    points.add(
        Point(
            box.bottomRight.x.safeScale(),
            box.topLeft.y.safeScale()
        )
    )
    points.add(
        Point(
            box.bottomRight.x.safeScale(),
            box.bottomRight.y.safeScale()
        )
    )
    points.add(
        Point(
            box.topLeft.x.safeScale(),
            box.bottomRight.y.safeScale()
        )
    )
    return points
}

/**
 * 将矩形转换为四点坐标
 */
fun rectFToPoints(rect: RectF): List<Point> {
    // The RectF corners are rounded to two decimals in the same clockwise order as rectToPoints.
    val points = mutableListOf<Point>()
    points.add(Point(rect.left.safeToRoundFloat(), rect.top.safeToRoundFloat()))
    points.add(Point(rect.right.safeToRoundFloat(), rect.top.safeToRoundFloat()))
    points.add(Point(rect.right.safeToRoundFloat(), rect.bottom.safeToRoundFloat()))
    points.add(Point(rect.left.safeToRoundFloat(), rect.bottom.safeToRoundFloat()))
    return points
}

/**
 * 将List<Point> 转换为float数组
 */
fun pointsToFloats(points: List<Point>, scale: Float): FloatArray {
    // The output interleaves x and y, so four points produce eight floats.
    val floatPoints = mutableListOf<Float>()
    points.forEach {
        floatPoints.add((it.x / scale).safeToFloat())
        floatPoints.add((it.y / scale).safeToFloat())
    }
    return floatPoints.toFloatArray()
}

/**
 * 保留两位小数（四舍五入）
 * 使用BigDecimal进行高精度计算
 */
fun Double.safeScale(): Double {
    // Rounding goes through the decimal string, so 2.675 becomes 2.68. Building the BigDecimal
    // directly from the double would expose its binary value and give 2.67. NaN or infinity, for
    // example after dividing by a zero scale, throws NumberFormatException.
    return BigDecimal(this.toString())
        .setScale(2, RoundingMode.HALF_UP)
        .toDouble()
}

/**
 * 安全的浮点数转为Float
 */
fun Double.safeToFloat(): Float {
    // This uses the same half-up rounding as safeScale, but narrows the result to Float.
    return BigDecimal(this.toString())
        .setScale(2, RoundingMode.HALF_UP)
        .toFloat()
}

/**
 * Float保留两位小数（四舍五入）后转为Double
 */
fun Float.safeToRoundFloat(): Double {
    // Float.toString keeps the short decimal form, so 0.1f rounds as "0.1" rather than its widened
    // double value.
    return BigDecimal(this.toString())
        .setScale(2, RoundingMode.HALF_UP)
        .toDouble()
}

fun Int.intToRoundedFloat(): Float {
    // An integer has no fraction, so this only converts it. For example, class 3 becomes 3.0f.
    return BigDecimal.valueOf(this.toLong())
        .setScale(2, RoundingMode.HALF_UP)
        .toFloat()
}

/**
 * 上报超出图片范围的检测坐标
 */
fun reportInvalidCoordinate(
    detectionId: Long?,
    width: Int,
    height: Int,
    errorData: String
) {
    // A null detectionId appears as "null" in both the log and the event parameters.
    ALog.e("SearchPayload", "reportInvalidCooridinate detectionId:$detectionId, maxWidth:$width, maxHeight:$height\n errorData:$errorData")
    val params = hashMapOf<String, String>()
    params["detectionId"] = detectionId.toString()
    params["maxWidth"] = width.toString()
    params["maxHeight"] = height.toString()
    params["errorData"] = errorData
    PhotoSearchFacade.getPhotoApi().trackEvent("question_detection_invalid_coordinate", params)
}
