/*
 * Mutable holder pairing a crop window with oral-calculation state. The find methods turn an index
 * in mentalCalcInfo into the index in targetOralItem, or back, by matching itemIndex, and
 * applySubItemChunk merges incoming chunks into subItemInfo.
 */
package com.bytedance.edu.tutor.solution.widget

import com.bytedance.edu.tutor.solution.entity.CorrectPackChunkType
import com.bytedance.edu.tutor.solution.entity.MentalRectEntity
import com.bytedance.edu.tutor.solution.entity.SubItemRectEntity
import com.ixlaren.photo.crop.CropWindow
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

data class CropWindowHandlerWrapper(
  val cropHandler: CropWindow?,
  var correctState: QuestionCorrectStatus?,//纠错状态
  var pieceId: Long?, // 知识卡片id
  var pieceIndex: Int, // 在知识卡片下标
  var type: QuestionSearchType?, // 圈选题目类型
  var mentalCalcInfo: List<MentalRectEntity>?, // 口算圈选框信息
  var oralCropWindowHandlers: Map<Int, CropWindow>?, // 口算出题发现矩形框信息
  var currentOralItemIndex: Int? = 0, // 当前口算子题下标
  var targetOralItem: List<MentalRectEntity>?, // 口算出发现的子题目信息
  var subItemInfo: MutableList<SubItemRectEntity>?, // 口算子题精批矩形框信息
  var subItemCropWindowHandlers: Map<Int, CropWindow>?, // 口算子题精批裁图框信息
  var supportModify: Boolean = true, // 是否处理数据的更新
) {
  // 当前圈选口算子题在口算总题目下标
  fun findOralItemIndex(subItemIndex: Int): Int? {
    val subItemRectEntity = mentalCalcInfo?.getOrNull(subItemIndex) ?: return null
    // Returns null when either list is null or subItemIndex is out of range, and -1 when no entry
    // in targetOralItem shares the itemIndex.
    return targetOralItem?.indexOfFirst { it.itemIndex == subItemRectEntity.itemIndex }
  }

  // 当前口算圈选题在口算子题下标
  fun findSubItemIndex(oralItemIndex: Int): Int? {
    // An out-of-range index leaves this null, so the search below compares each itemIndex with
    // null.
    val mentalRectEntity = targetOralItem?.getOrNull(oralItemIndex)
    val mentalItemIndex = mentalCalcInfo?.indexOfFirst { it.itemIndex == mentalRectEntity?.itemIndex }
    return mentalItemIndex
  }

  // 当前口算圈选题在口算子题下标
  fun findCurrentOralIndex(): Int? {
    if (currentOralItemIndex == null) {
      return null
    }
    // Uses currentOralItemIndex, 0 by default, as the index into targetOralItem.
    return findSubItemIndex(currentOralItemIndex ?: return null)
  }

  /**
   * 按分块类型追加或覆盖口算子题精批矩形框信息，有更新时返回 true
   */
  fun applySubItemChunk(chunkType: CorrectPackChunkType?, chunk: List<SubItemRectEntity>?): Boolean {
    if (chunk == null) {
      return false
    }
    // Any non-null type other than Overwrite appends and reports true, even for an empty chunk.
    if (chunkType != null && chunkType != CorrectPackChunkType.Overwrite) {
      withSubItemList {
        it.addAll(chunk)
      }
      return true
    }
    // A null type or Overwrite replaces the list only with a longer chunk: with 3 entries held, a
    // chunk of 2 returns false and a chunk of 5 replaces all 3.
    if (chunk.size > (subItemInfo?.size ?: 0)) {
      withSubItemList {
        it.clear()
        it.addAll(chunk)
      }
      return true
    }
    return false
  }

  private fun withSubItemList(block: (MutableList<SubItemRectEntity>) -> Unit) {
    // Creates the list on first use so block always gets one; let re-reads the var, which can't be
    // smart-cast.
    if (subItemInfo == null) {
      subItemInfo = mutableListOf()
    }
    subItemInfo?.let(block)
  }
}
