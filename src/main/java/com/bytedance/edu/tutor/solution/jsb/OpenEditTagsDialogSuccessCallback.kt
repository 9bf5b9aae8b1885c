/*
 * Runs after the tag label config has loaded. It converts the bridge call's string parameters to
 * numeric values and opens the tag label panel, with results going to the calling method's
 * TagEditCallback.
 */
package com.bytedance.edu.tutor.solution.jsb

import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelFragment
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelPanelEnterType
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenEditTagsDialogMethodIDL
import com.ss.android.agilelogger.ALog

class OpenEditTagsDialogSuccessCallback(
    private val params: AbsOpenEditTagsDialogMethodIDL.OpenEditTagsDialogParamModel,
    private val method: OpenEditTagsDialogMethod) : Function0<Unit> {
    override fun invoke() {
        openEditTagsPanel()
    }

    fun openEditTagsPanel() {
        ALog.i("openEditTagsDialog", "success")
        val bookId = params.bookId?.toLongOrNull();
        // mapNotNull with toLongOrNull drops ids that do not parse, so ["12", "x"] becomes [12]
        // and no error is raised.
        val idList = params.searchIdList.mapNotNull { it.toLongOrNull() }
        val enterType = WrongQuestionLabelPanelEnterType.WRONG_QUESTION_DETAIL.value
        val subject = params.subject?.toInt()
        val grade = params.grade?.toInt()
        val term = params.term?.toInt()
        // A null tag list stays null rather than becoming empty, so the panel receives no user
        // tags.
        val userTuringTags = params.tagIdList?.mapNotNull { it.toLongOrNull() }
        WrongQuestionLabelFragment.show(
            searchIds = idList,
            enterType = enterType,
            defaultSubject = subject,
            defaultGrade = grade,
            defaultTerm = term,
            bookId = bookId,
            userTags = userTuringTags,
            listener = method.tagEditCallback,
        )
    }
}
