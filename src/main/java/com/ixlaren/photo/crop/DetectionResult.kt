/*
 * Holds the output of one detection run: box coordinate arrays, structured box data, cropped
 * bitmaps and paths, timings and flags. Every field is mutable, and collections start empty.
 * getMidRotatedBoxes and getMidHorizontalBoxes both use midBoxIndex to pick from the structured
 * lists, and toString writes most fields for logging.
 */
package com.ixlaren.photo.crop

import android.graphics.Bitmap
import com.bytedance.abtest.flags.ExperimentFlags
import hippo.api.turing.question_search.algorithm_detection.kotlin.HorizontalBox
import hippo.api.turing.question_search.algorithm_detection.kotlin.RotatedBox
import hippo.api.turing.question_search.algorithm_detection.kotlin.SubQuestionPos
import hippo.api.turing.question_search.detection.kotlin.ModelLocation

class DetectionResult {
    /**
     * Starts at -1, while msg defaults to Success on its own, so the two can disagree until set.
     */
    var status: Int = -1
    var msg: String = "Success"
    var modelType: ModelLocation = ModelLocation.EndModel
    var horizontalBoxes: Array<FloatArray> = emptyArray()
    var rotatedBoxes: Array<FloatArray> = emptyArray()
    var quadrilateralBoxes: Array<FloatArray> = emptyArray()
    var bitmaps: List<Bitmap> = arrayListOf()
    var imagePaths: List<String> = arrayListOf()
    /**
     * The map reference is fixed; entries are added in place.
     */
    val subQuestions: MutableMap<Int, List<SubQuestionPos>> = mutableMapOf()
    var algRotatedBoxData: ArrayList<RotatedBox> = arrayListOf()
    var algHorizontalBoxData: ArrayList<HorizontalBox> = arrayListOf()
    /**
     * Index into both algRotatedBoxData and algHorizontalBoxData, read by the two getMid methods.
     */
    var midBoxIndex: Int = 0
    var scaleFactor = 1.0f
    var predictCost: Long = 0
    var detectionId: Long? = null
    var orientation: Int = 0
    var fallBack: Int = 0

    var totalTime: Long = 0
    var createTime: Long = 0

    var version: Int = 0
    var enabled: Boolean = false

    var reason: String? = null
    var note: String? = null

    var reduceBase64: Boolean? = null

    /**
     * True only when reduceBase64 is explicitly true (null counts as false) and the experiment
     * flag agrees; the flag is queried on every read, including in toString.
     */
    val isReduceBase64: Boolean
        get() = reduceBase64 == true && ExperimentFlags.isReduceUploadBase64(true)

    var pieceIndexes: List<Int>? = null
    var pieceLengths: List<Int>? = null

    /**
     * The raw string is not trimmed, so the output begins with a newline and keeps the leading
     * spaces on each line.
     */
    override fun toString(): String = """
            status:$status
            msg:$msg
            modelType:$modelType
            isFallBack:$fallBack
            scaleFactor:$scaleFactor
            horizontalBoxes:${horizontalBoxes.contentDeepToString()}
            rotatedBoxes:${rotatedBoxes.contentDeepToString()}
            quadrilateralBoxes:${quadrilateralBoxes.contentDeepToString()}
            algRotatedBoxData:${algRotatedBoxData.joinToString()}
            algHorizontalBoxData:${algHorizontalBoxData.joinToString()}
            midBoxIndex:$midBoxIndex
            predictCost:$predictCost
            detectionId:$detectionId
            orientation:$orientation
            isReduceBase64:${isReduceBase64}
            pieceIndexes:$pieceIndexes
        """

    /**
     * Returns at most one box; a midBoxIndex outside the list, e.g. 3 with two boxes, gives an
     * empty list.
     */
    fun getMidRotatedBoxes(): List<RotatedBox> {
        return algRotatedBoxData.filterIndexed { index, rotatedBox ->
            return@filterIndexed index == midBoxIndex
        }
    }

    /**
     * Same selection as getMidRotatedBoxes, applied to the horizontal boxes.
     */
    fun getMidHorizontalBoxes(): List<HorizontalBox> {
        return algHorizontalBoxData.filterIndexed { index, horizontalBox ->
            return@filterIndexed index == midBoxIndex
        }
    }
}
