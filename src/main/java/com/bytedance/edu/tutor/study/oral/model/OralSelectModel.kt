/*
 * Holds the state behind the oral-calculation picker for grade, term and zone, plus the topic tree
 * shown for the chosen combination. A selection enters in one of two ways. Either
 * restoreSelectDataFromCache reads it from preferences, or handleOralCalConfig builds sectionList
 * and a default selectData from the config response. After that, updateSelection, mergeSelection
 * and revertSelection adjust it, and applySelection writes it to preferences and into request. The
 * companion object shares the last expanded topic id, and a per-combination map of such ids,
 * across every instance. parsePointConfig groups the tree, picks the topic to expand, and
 * updateSelectedPosition turns that topic into a group index and a pixel offset.
 */
package com.bytedance.edu.tutor.study.oral.model

import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.study.oral.base.OralPracticePrefs
import com.bytedance.edu.tutor.study.oral.base.OralSelectConfigType
import com.bytedance.edu.tutor.study.oral.itembinder.OralSelectItemBinder
import com.bytedance.edu.tutor.study.oral.model2.CheckedOptionData
import com.bytedance.edu.tutor.study.oral.model2.GradeConfigData
import com.bytedance.edu.tutor.study.oral.model2.GradeOptionWrap
import com.bytedance.edu.tutor.study.oral.model2.OralConfigData
import com.bytedance.edu.tutor.study.oral.model2.OralOptionList
import com.bytedance.edu.tutor.study.oral.model2.OralSelectDialogSelectData
import com.bytedance.edu.tutor.study.oral.model2.TermConfigData
import com.bytedance.edu.tutor.study.oral.model2.TermOptionWrap
import com.bytedance.edu.tutor.study.oral.model2.ZoneConfigData
import com.bytedance.edu.tutor.study.oral.model2.ZoneOptionWrap
import com.bytedance.edu.tutor.utils.TutorLogger
import hippo.api.common.oral_cal_common.kotlin.OralCalGrade
import hippo.api.common.oral_cal_common.kotlin.OralCalTerm
import hippo.api.common.oral_cal_common.kotlin.OralCalZone
import hippo.api.common.oral_cal_common.kotlin.Point
import hippo.oral_cal.api.kotlin.GetTreeRequest
import hippo.oral_cal.api.kotlin.OralCalConfigResponse
import java.util.ArrayList
import java.util.LinkedHashMap

class OralSelectModel {

    companion object {
        /**
         * Shared by all instances, with -1 meaning no topic is remembered. updateSelectedTopicId
         * and switchExpandId set it, and recordExpandId saves it into expandIdMap. When it is not
         * -1, parsePointConfig expands it ahead of any lastEntered topic.
         */
        var oralSelectLastExpandId: Long = -1L
        //每个教材版本对应的 用来记录上次expand的主题id
        val expandIdMap: MutableMap<Int, Long> = LinkedHashMap()
    }

    /**
     * Current choice for each section, as list position plus option value. Null until it is
     * restored from preferences or defaulted by handleOralCalConfig.
     */
    var selectData: OralSelectDialogSelectData? = null

    /**
     * handleOralCalConfig sets this to true only when that call created the default selectData,
     * and to false on every other completed run.
     */
    var dataChanged = false

    /**
     * Holds the grade, term and zone sections in that order. Being non-null also marks that
     * handleOralCalConfig has already run, which makes later calls return early.
     */
    var sectionList: List<OralConfigData>? = null

    /**
     * Maps keys from encodeOptionKey to option display names. handleOralCalConfig fills it and
     * getSelectConfigTitle reads it.
     */
    private val optionNameMap: MutableMap<Int, String> = LinkedHashMap()

    /**
     * Its grade, term and zone fields are filled by restoreSelectDataFromCache and applySelection.
     */
    val request = GetTreeRequest()

    var expandIndexMap: MutableMap<Long, Pair<Int, Int>> = LinkedHashMap()

    /**
     * Maps each second-level point name to its child points and is rebuilt by every
     * parsePointConfig call. Insertion order follows the tree, so it lines up with pointNames.
     */
    var subPointsMap: MutableMap<String, List<Point>> = LinkedHashMap()

    /**
     * Keys of subPointsMap in tree order. The group positions in updateSelectedPosition are
     * indexes into this list.
     */
    var pointNames = mutableListOf<String>()

    var selectedTopicId = -1L

    /**
     * Group index and child pixel offset. It stays (-1, -1) until updateSelectedPosition finds the
     * selected topic.
     */
    var selectedPosition = OralOptionList(-1, -1)


    /**
     * A real id also becomes the shared oralSelectLastExpandId. Passing -1 clears only this
     * instance's selection and leaves the shared id as it was.
     */
    fun updateSelectedTopicId(topicId: Long) {
        if (topicId != -1L) {
            oralSelectLastExpandId = topicId
        }
        selectedTopicId = topicId
    }

    // OralCalGrade, OralCalTerm, OralCalZone
    fun restoreSelectDataFromCache() {
        // Each section is read on its own. The request field is set from the value alone, but an
        // option is built only when both the value key and the index key are not -1.
        var gradeOption: CheckedOptionData? = null
        val grade = OralPracticePrefs.getUserInt("oral_cal_grade")
        if (grade != -1) {
            request.grade = OralCalGrade.findByValue(grade)
            val gradeIndex = OralPracticePrefs.getUserInt("index_oral_cal_grade")
            if (gradeIndex != -1) {
                gradeOption = CheckedOptionData(gradeIndex, grade)
            }
        }
        var termOption: CheckedOptionData? = null
        val term = OralPracticePrefs.getUserInt("oral_cal_term")
        if (term != -1) {
            request.term = OralCalTerm.findByValue(term)
            val termIndex = OralPracticePrefs.getUserInt("index_oral_cal_term")
            if (termIndex != -1) {
                termOption = CheckedOptionData(termIndex, term)
            }
        }
        var zoneOption: CheckedOptionData? = null
        val zone = OralPracticePrefs.getUserInt("oral_cal_zone")
        if (zone != -1) {
            request.zone = OralCalZone.findByValue(zone)
            val zoneIndex = OralPracticePrefs.getUserInt("index_oral_cal_zone")
            if (zoneIndex != -1) {
                zoneOption = CheckedOptionData(zoneIndex, zone)
            }
        }
        // selectData is replaced only when all three sections were restored. Otherwise it keeps
        // its earlier value, so handleOralCalConfig can still supply defaults.
        if (gradeOption != null &&
            termOption != null &&
            zoneOption != null) {
            val restoredData = OralSelectDialogSelectData()
            restoredData.gradleOption = gradeOption
            restoredData.termOption = termOption
            restoredData.zoneOption = zoneOption
            selectData = restoredData
        }
    }

    /**
     * Persists the value and position of each non-null option, storing a null optionId or position
     * as -1. request changes only when findByValue returns a constant other than null or Unknown;
     * otherwise that field keeps its earlier enum.
     */
    fun applySelection(g: CheckedOptionData?, t: CheckedOptionData?, z: CheckedOptionData?) {
        if (g != null) {
            val grade = g.optionId ?: -1
            val gradeIndex = g.position ?: -1
            OralPracticePrefs.setUserInt("oral_cal_grade", grade)
            OralPracticePrefs.setUserInt("index_oral_cal_grade", gradeIndex)
            val oralCalGrade = OralCalGrade.findByValue(grade)
            if (oralCalGrade != null && oralCalGrade != OralCalGrade.Unknown) {
                request.grade = oralCalGrade
            }
        }
        if (t != null) {
            val term = t.optionId ?: -1
            val termIndex = t.position ?: -1
            OralPracticePrefs.setUserInt("oral_cal_term", term)
            OralPracticePrefs.setUserInt("index_oral_cal_term", termIndex)
            val oralCalTerm = OralCalTerm.findByValue(term)
            if (oralCalTerm != null && oralCalTerm != OralCalTerm.Unknown) {
                request.term = oralCalTerm
            }
        }
        if (z != null) {
            val zone = z.optionId ?: -1
            val zoneIndex = z.position ?: -1
            OralPracticePrefs.setUserInt("oral_cal_zone", zone)
            OralPracticePrefs.setUserInt("index_oral_cal_zone", zoneIndex)
            val oralCalZone = OralCalZone.findByValue(zone)
            if (oralCalZone != null && oralCalZone != OralCalZone.Unknown) {
                request.zone = oralCalZone
            }
        }
    }

    /**
     * If any of the three option ids is missing, the shared expand id is cleared at once.
     * Otherwise the id recorded for this combination is loaded through AsyncRunner, giving -1 when
     * none was recorded.
     */
    fun switchExpandId(g: CheckedOptionData?, t: CheckedOptionData?, z: CheckedOptionData?) {
        TutorLogger.d("oral_select_tag", "switchOralSelectLastExpandId")
        if (g?.optionId == null || t?.optionId == null || z?.optionId == null) {
            oralSelectLastExpandId = -1L
            return
        }
        AsyncRunner.runAsync({
            val key = computeExpandKey(g, t, z)
            TutorLogger.d(
                "oral_select_tag",
                "switchOralSelectLastExpandId key=$key"
            )
            oralSelectLastExpandId = expandIdMap[key] ?: -1L
        }, onError = {
            TutorLogger.e(
                "oral_select_tag",
                "switchOralSelectLastExpandId error:$it"
            )
        })
    }

    /**
     * Folds the three ids into one map key. For example, grade 3, term 1 and zone 2 give 3000 +
     * 100 + 2 = 3102. Every optionId must be non-null or the !! throws, which is why both callers
     * check first.
     */
    fun computeExpandKey(g: CheckedOptionData, t: CheckedOptionData, z: CheckedOptionData) =
        g.optionId!! * 1000 + t.optionId!! * 100 + z.optionId!!

    /**
     * Saves the current shared expand id under this combination's key, so switchExpandId can bring
     * it back when the same combination is chosen again. Does nothing when any id is missing.
     */
    fun recordExpandId(g: CheckedOptionData?, t: CheckedOptionData?, z: CheckedOptionData?) {
        TutorLogger.d("oral_select_tag", "updateOralSelectLastExpandId")
        if (g?.optionId == null || t?.optionId == null || z?.optionId == null) {
            return
        }
        AsyncRunner.runAsync({
            val key = computeExpandKey(g!!, t!!, z!!)
            TutorLogger.d(
                "oral_select_tag",
                "updateOralSelectLastExpandId key=$key"
            )
            expandIdMap[key] = oralSelectLastExpandId
        }, onError = {
            TutorLogger.e(
                "oral_select_tag",
                "updateOralSelectLastExpandId error:$it"
            )
        })
    }

    //按一级知识点分组整理子知识点，并确定要展开的主题id
    fun parsePointConfig(data: Point) {
        TutorLogger.d("oral_select_tag", "handleConfigData")
        subPointsMap.clear()
        var tempExpandTopicId = -1L
        var hasLastEntered = false
        // Only children that have their own non-empty subPoints become groups, so second-level
        // points with no children are dropped.
        data.subPoints.forEach { subPoint ->
            if (subPoint.subPoints.isNullOrEmpty().not()) {
                val key = subPoint.pointName
                val values = mutableListOf<Point>()
                subPoint.subPoints.forEach { subPoint1 ->
                    values.add(subPoint1)
                    // If several children are flagged lastEntered, the last one in tree order
                    // wins.
                    if (subPoint1.lastEntered) {
                        tempExpandTopicId = subPoint1.pointId
                        hasLastEntered = true
                    }
                }
                subPointsMap[key] = values
            }
        }
        // The topic to expand is chosen in this order: the shared oralSelectLastExpandId, then a
        // lastEntered topic, then the first child of the first top-level point.
        if (oralSelectLastExpandId != -1L) {
            tempExpandTopicId = oralSelectLastExpandId
        } else if (!hasLastEntered) {
            // The fallback looks the first top-level point up by name. If that point had no
            // children it is missing from the map, target is null and no topic is chosen.
            val target = subPointsMap[data.subPoints[0].pointName]
            if (target != null) {
                tempExpandTopicId = target[0].pointId
            }
        }
        TutorLogger.d(
            "oral_select_tag",
            "handleConfigData isHasFlag4LastEntered=$hasLastEntered tempExpandTopicId=$tempExpandTopicId oralSelectLastExpandId=$oralSelectLastExpandId"
        )
        // When no topic is found, selectedTopicId keeps whatever value it had before.
        if (tempExpandTopicId != -1L) {
            updateSelectedTopicId(tempExpandTopicId)
        }
        // pointNames must be rebuilt before updateSelectedPosition runs, because that method
        // indexes groups through this list.
        pointNames.clear()
        pointNames.addAll(subPointsMap.keys)
        updateSelectedPosition()
    }

    fun updateSelectedPosition() {
        var groupPosition = -1
        var childPositionOffset = -1
        // If the same topic id appears in more than one group, the last group wins.
        pointNames.forEachIndexed { index, pointName ->
            val subPoints = subPointsMap[pointName]
                ?.map { it.pointId }
            if (subPoints?.contains(selectedTopicId) == true) {
                groupPosition = index
            }
        }
        // When the topic is in no group, selectedPosition keeps its earlier value.
        if (groupPosition < 0) return
        subPointsMap[pointNames[groupPosition]]?.forEachIndexed { index, item ->
            if (item.pointId == selectedTopicId) {
                // Only one divider height is added for any index above 0. For example, with item
                // height 50, divider height 1 and index 2, the offset is 50 * 2 + 1 = 101.
                childPositionOffset = OralSelectItemBinder.itemHeight() * index + if (index > 0) {
                    OralSelectItemBinder.dividerHeight()
                } else 0
            }
        }
        selectedPosition = OralOptionList(groupPosition, childPositionOffset)
    }

    // OralCalGrade, OralCalTerm, OralCalZone
    fun handleOralCalConfig(configData: OralCalConfigResponse?) {
        // 避免重复保存选中状态
        if (sectionList != null) return

        if (configData == null) return
        sectionList = null
        optionNameMap.clear()
        // Builds the three sections in the fixed order grade, term, zone, and records every option
        // name in optionNameMap.
        val gradleSectionList = ArrayList<OralConfigData>()
        var dataChanged = false

        var gradeIndex = 0
        var g: CheckedOptionData? = null
        val grades = configData.gradeOption.map {
            // The default choice is the grade at position 2, the first term and the first zone.
            // With fewer than three grades, g stays null.
            val currentSelect = gradeIndex == 2
            val key = encodeOptionKey(it.grade.value, OralSelectConfigType.GRADE)
            optionNameMap[key] = it.name
            if (currentSelect) {
                g = CheckedOptionData(gradeIndex, it.grade.value)
            }
            gradeIndex++
            GradeOptionWrap(it, currentSelect)
        }.toMutableList()
        gradleSectionList.add(GradeConfigData("年级", grades))


        var termIndex = 0
        var t: CheckedOptionData? = null
        val terms = configData.termOption.map {
            val currentSelect = termIndex == 0
            val key = encodeOptionKey(it.term.value, OralSelectConfigType.TERM)
            optionNameMap[key] = it.name
            if (currentSelect) {
                t = CheckedOptionData(termIndex, it.term.value)
            }
            termIndex++
            TermOptionWrap(it, currentSelect)
        }.toMutableList()
        gradleSectionList.add(TermConfigData("学期", terms))

        var zoneIndex = 0
        var z: CheckedOptionData? = null
        val zones = configData.zoneOption.map {
            val currentSelect = zoneIndex == 0
            val key = encodeOptionKey(it.zone.value, OralSelectConfigType.ZONE)
            optionNameMap[key] = it.name
            if (currentSelect) {
                z = CheckedOptionData(zoneIndex, it.zone.value)
            }
            zoneIndex++
            ZoneOptionWrap(it, currentSelect)
        }.toMutableList()
        gradleSectionList.add(ZoneConfigData("教材版本", zones))
        sectionList = gradleSectionList

        // Defaults are used only when nothing was restored. A restored selectData is kept as it
        // is, while the wrappers' selected flags still show the defaults until updateSelection or
        // revertSelection runs.
        if (selectData == null) {
            val selectData = OralSelectDialogSelectData()
            selectData.gradleOption = g
            selectData.termOption = t
            selectData.zoneOption = z
            this.selectData = selectData
            dataChanged = true
        }
        this.dataChanged = dataChanged
    }

    /**
     * Rebuilds selectData from scratch by matching enum values against the options in sectionList,
     * marks only the matching wrappers as selected, then persists the result through
     * applySelection. A value with no matching option leaves that part null, so applySelection
     * skips it. If sectionList is null, selectData ends up empty.
     */
    fun updateSelection(oralCalGrade: OralCalGrade, oralCalTerm: OralCalTerm, oralCalZone: OralCalZone) {
        TutorLogger.log(
            "updateSelectData grade=${oralCalGrade.name} term=${oralCalTerm.name} zone=${oralCalZone.name}"
        )
        selectData = OralSelectDialogSelectData()
        sectionList?.forEach { sectionData ->
            when (sectionData) {
                is GradeConfigData -> {
                    sectionData.gradeOptionWrapList.forEachIndexed { index, gradeOptionWrap ->
                        val selected = gradeOptionWrap.gradeOption.grade.value == oralCalGrade.value
                        if (selected) {
                            selectData!!.gradleOption = CheckedOptionData(index, oralCalGrade.value)
                        }
                        gradeOptionWrap.selected = selected
                    }
                }

                is TermConfigData -> {
                    sectionData.termOptionWrapList.forEachIndexed { index, termOptionWrap ->
                        val selected = termOptionWrap.termOption.term.value == oralCalTerm.value
                        if (selected) {
                            selectData!!.termOption = CheckedOptionData(index, oralCalTerm.value)
                        }
                        termOptionWrap.selected = selected
                    }
                }

                is ZoneConfigData -> {
                    sectionData.zoneOptionWrapList.forEachIndexed() { index, zoneOptionWrap ->
                        val selected = zoneOptionWrap.zoneOption.zone.value == oralCalZone.value
                        if (selected) {
                            selectData!!.zoneOption = CheckedOptionData(index, oralCalZone.value)
                        }
                        zoneOptionWrap.selected = selected
                    }
                }
            }
        }
        TutorLogger.log(
            "updateSelectData mOralSelectDialogSelectData=$selectData"
        )
        applySelection(selectData?.gradleOption, selectData?.termOption, selectData?.zoneOption)
    }

    /**
     * Copies the positions in selectData back onto the wrappers' selected flags, undoing any
     * toggles not yet committed. Matching is by position, not by value, and a null option clears
     * its whole section.
     */
    open fun revertSelection() {
        if (selectData == null || sectionList == null) return
        TutorLogger.log(
            "revertClickData mOralSelectDialogData=$selectData"
        )
        sectionList!!.forEach { sectionData ->
            when (sectionData) {
                is GradeConfigData -> {
                    sectionData.gradeOptionWrapList.forEachIndexed { index, gradeOptionWrap ->
                        gradeOptionWrap.selected =
                            selectData!!.gradleOption?.position == index
                    }
                }

                is TermConfigData -> {
                    sectionData.termOptionWrapList.forEachIndexed { index, termOptionWrap ->
                        termOptionWrap.selected =
                            selectData!!.termOption?.position == index
                    }
                }

                is ZoneConfigData -> {
                    sectionData.zoneOptionWrapList.forEachIndexed { index, zoneOptionWrap ->
                        zoneOptionWrap.selected =
                            selectData!!.zoneOption?.position == index
                    }
                }
            }
        }
    }

    /**
     * Overwrites only the parts that are non-null. Does nothing when selectData is null, and
     * touches neither the wrappers nor preferences.
     */
    open fun mergeSelection(g: CheckedOptionData?, t: CheckedOptionData?, z: CheckedOptionData?) {
        g?.apply { selectData?.gradleOption = this }
        t?.apply { selectData?.termOption = this }
        z?.apply { selectData?.zoneOption = this }
    }

    /**
     * Joins the grade name, a term marker and the zone name with no separators, and a missing name
     * adds nothing. Names exist only after handleOralCalConfig has filled optionNameMap.
     */
    fun getSelectConfigTitle(): String {
        var configTitle = ""
        val configData = selectData
        if (configData != null) {
            configData.gradleOption?.apply {
                val gradeKey =
                    encodeOptionKey(optionId ?: -1, OralSelectConfigType.GRADE)
                configTitle += optionNameMap[gradeKey] ?: ""
            }
            configData.termOption?.apply {
                val termKey =
                    encodeOptionKey(optionId ?: -1, OralSelectConfigType.TERM)
                configTitle += when {
                    // "上" is checked first, so a term name containing both characters gives "(上)".
                    optionNameMap[termKey]?.contains("上") == true -> "(上)"
                    optionNameMap[termKey]?.contains("下") == true -> "(下)"
                    else -> ""
                }
            }
            configData.zoneOption?.apply {
                val zoneKey =
                    encodeOptionKey(optionId ?: -1, OralSelectConfigType.ZONE)
                configTitle += optionNameMap[zoneKey] ?: ""
            }
        }
        TutorLogger.log("getSelectConfigTitle configTitle=$configTitle")
        return configTitle
    }

    /**
     * Moves each section into its own key range so equal values from different sections do not
     * collide. For example, value 3 gives 1003 for grade, 10003 for term and 100003 for zone,
     * while -1 stays -1 for every section. Any other type throws.
     */
    private fun encodeOptionKey(i: Int, type: OralSelectConfigType) =
        when {
            i == -1 -> -1
            type == OralSelectConfigType.GRADE -> i + 1000
            type == OralSelectConfigType.TERM -> i + 10000
            type == OralSelectConfigType.ZONE -> i + 100000
            else -> throw NoWhenBranchMatchedException()
        }
}
