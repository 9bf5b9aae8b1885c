package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * description: 题目区域预测结果,下一级
 */
data class SubQuestionPos(
      //区域位置点
      @SerializedName("Pos")
      var pos: List<Point>,

      @SerializedName("RotatedBoxData")
      var rotatedBoxData: RotatedBox? = null,

      @SerializedName("HorizontalBoxData")
      var horizontalBoxData: HorizontalBox? = null,
      ): Serializable
