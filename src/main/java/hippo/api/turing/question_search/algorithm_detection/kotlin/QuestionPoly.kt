package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * description: 题目区域预测结果
 */
data class QuestionPoly(
      //题目区域位置点
      @SerializedName("Pos")
      var pos: List<Point>,

      @SerializedName("RotatedBoxData")
      var rotatedBoxData: RotatedBox? = null,

      @SerializedName("HorizontalBoxData")
      var horizontalBoxData: HorizontalBox? = null,

      @SerializedName("ColumnIndex")
      var columnIndex: Int? = null,

      @SerializedName("PieceIndex")
      var pieceIndex: Int? = null,

      @SerializedName("SubPos")
      var subPos: List<SubQuestionPos>
      //下一级的检测框
      ): Serializable
