/*
 * Builds and sends the wrong-book upload request from the view model's selected boxes. For each
 * selection order from 1 to the maximum, it gathers the selected, non-deleted boxes with that
 * order across all pages. It sorts them with UploadXNumberComparator and merges them into one
 * search content entry, labelled from the first sorted box's page. Detection ids of the pages
 * involved are collected into a set and sent alongside the contents. On success it stores the
 * subject and per-content record results in the view model and launches the success emission;
 * otherwise it launches the fail emission.
 */
package com.ixlaren.photo.note

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionRecordResultEventData
import com.bytedance.ocr.base.kotlin.Point
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.ixlaren.photo.question_edit.QuestionEditInfo
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.SearchContentBoxInfo
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchV2Request
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookSearchContentV2
import hippo.api.common.question_search_common.kotlin.RotatedInfo

/**
 * 功能块：上传选框数据到错题本
 * 收集所有已选区域的框与标签，调用接口上传，处理成功/失败状态
 */
class UploadToNoteBookBlock(private val vm: WrongQuestionPickVM) {

    /**
     * 收集上传数据，调用 WrongBookQuestionSearchV2 接口，上传错题到错题本
     */
    suspend operator fun invoke() {
        // One entry per selection order that has at least one matching box, added in ascending
        // order.
        val wrongBookSearchContents = mutableListOf<WrongBookSearchContentV2>()

        // detectionIds 去重集合
        val detectionIds = mutableSetOf<Long>()

        // Read before the loop and used only for the compression_factor metric, where it is
        // divided by 100.
        val questionCompressionFactor = vm.searchTabQuality

        // 遍历所有选择序号的枚举选框数据，按 selectionOrder 分组后逐组处理并构建上传请求
        for (currentSelectionOrder in 1..vm.getMaxSelectionOrder()) {
            // 收集同一个 selectionOrder 的所有框
            val resultMap = mutableMapOf<Int, List<IndexedValue<QuestionEditInfo>>>()
            // Pages with no matching boxes get an empty list, which the filter below removes.
            // withIndex keeps each box's position in the page's full list, and that position later
            // indexes the detection response.
            vm.pageRectInfo.forEach { (pageIndex, rects) ->
                resultMap[pageIndex] = rects.withIndex()
                    .filter { (_, rect) ->
                        rect.isSelected &&
                            !rect.isDelete &&
                            rect.selectionOrder == currentSelectionOrder
                    }
            }
            val filterResultMap = resultMap.filterValues { it.isNotEmpty() }
            if (filterResultMap.isNotEmpty()) {
                // 排序后取第一个框所在页的标签，组装数据
                val boxList = mutableListOf<Pair<Int, IndexedValue<QuestionEditInfo>>>()
                filterResultMap.forEach { (pageIndex, list) ->  // 遍历页索引到IndexedValue列表的映射
                    list.mapTo(boxList) { pageIndex to it }  // 对每个枚举值执行转换，并将结果依次添加到boxList中
                }
                // The comparator alone decides the order; the first pair after sorting picks the
                // page whose label config labels the whole group.
                val infos = boxList.sortedWith(UploadXNumberComparator<Any>())
                if (infos.isNotEmpty()) {
                    val topPriorityPageIndex = infos.first().first
                    // If that page has no label config, bookId and subject become null, grade and
                    // term are looked up with 0, and tags become an empty list.
                    val labelConfigInfo = vm.labelConfigs[topPriorityPageIndex]
                    // 同一 selectionOrder 的多框合并为一组
                    val searchContentBoxInfos = infos.map { (pageIndex, it) ->
                        val rawListIndex = it.index
                        val rect = it.value
                        val poly = vm.detectionResponses[pageIndex]
                        val selectImageModel = vm.selectImageModels[pageIndex]
                        val originQuality = selectImageModel?.currentPolicy
                        val detectionIdFromMap = poly?.detectionId ?: 0L
                        // A page without a detection response contributes 0L; the set keeps each
                        // id once even when several boxes share a page.
                        detectionIds.add(detectionIdFromMap)
                        // 原图框数据
                        val questionPoly = poly?.questionBoxes?.getOrNull(0)?.getOrNull(rawListIndex)
                        // Corners run top-left, top-right, bottom-right, bottom-left, e.g. left
                        // 10, top 20, right 110, bottom 80 gives (10,20), (110,20), (110,80),
                        // (10,80).
                        val point1 = Point(rect.rect.left.toDouble(), rect.rect.top.toDouble())
                        val point2 = Point(rect.rect.right.toDouble(), rect.rect.top.toDouble())
                        val point3 = Point(rect.rect.right.toDouble(), rect.rect.bottom.toDouble())
                        val point4 = Point(rect.rect.left.toDouble(), rect.rect.bottom.toDouble())
                        /** 原图框 */
                        val edgePoints = mutableListOf(point1, point2, point3, point4)
                        // Without a matched detection polygon, the rotation info has empty points
                        // and angle 0.
                        val relPoints = questionPoly?.pos ?: emptyList()
                        val theta = questionPoly?.rotatedBoxData?.theta ?: 0.0
                        /** 框选角度 */
                        val rectedInfo = RotatedInfo(relPoints, theta)
                        val isEdited = rect.isEdited
                        val polyId = poly?.detectionId
                        // A missing image model gives width 0, height 0 and null quality.
                        val originImageWidth = selectImageModel?.getCurrentImageWidth() ?: 0
                        val originImageHeight = selectImageModel?.getCurrentImageHeight() ?: 0
                        SearchContentBoxInfo(
                            edgePoints, rectedInfo, isEdited,
                            polyId, originImageWidth, originImageHeight, originQuality
                        )
                    }
                    wrongBookSearchContents.add(
                        WrongBookSearchContentV2(
                            searchContentBoxInfos.toMutableList(),
                            labelConfigInfo?.bookId,
                            labelConfigInfo?.subject,
                            // 因为label中都存的是枚举的int值不是枚举的ordinal需要单独转换
                            Grade.findByValue(labelConfigInfo?.grade ?: 0),
                            Term.findByValue(labelConfigInfo?.term ?: 0),
                            labelConfigInfo?.userTuringTags ?: mutableListOf()
                        )
                    )
                }
            }
        }

        // 上报埋点，构建请求
        CameraMetricsManager.addMetric("compression_factor", questionCompressionFactor / 100.0)
        // The metric is added before the report so it is included, and it is reported whether or
        // not the upload succeeds.
        CameraMetricsManager.reportCameraMetrics()

        val request = WrongBookQuestionSearchV2Request(
            wrongBookSearchContents,
            detectionIds.toMutableList()
        )
        ALog.i("[wrong_question_pick][vm]", "upload to note book start, req:$request.")
        val uploadResult = BrisaBexApiService.wrongBookQuestionSearchV2(request)
        if (uploadResult.statusInfo.isSuccess()) {
            ALog.i("[wrong_question_pick][vm]", "upload to note book success, result:$uploadResult.")
            // Defaults to Math when the response has no subject.
            vm.subjectValue = (uploadResult.subject ?: Subject.Math).value
            // One record result per uploaded content, using that content's subject (Unknown when
            // null) and the response's shared jumpCustomizeBook flag.
            vm.recordResults.addAll(
                request.wrongBookSearchContents.map {
                    WrongQuestionRecordResultEventData(
                        it.subject ?: Subject.Unknown.value,
                        uploadResult.jumpCustomizeBook
                    )
                }
            )

            // The success emission runs in a separately launched coroutine, so invoke returns
            // without waiting for it.
            vm.viewModelScope.safeLaunch(
                block = { with(EmitUploadSuccessCoroutine(vm)) { invoke() } }
            )
        } else {
            ALog.e("[wrong_question_pick][vm]", "upload to note book failed, status info:${uploadResult.statusInfo}.")
            vm.viewModelScope.safeLaunch(
                block = { with(EmitUploadFailCoroutine(vm)) { invoke() } }
            )
        }
    }
}
