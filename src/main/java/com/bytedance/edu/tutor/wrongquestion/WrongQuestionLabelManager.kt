/*
 * Caches the wrong-question tag panel and the user's custom tags in one shared object, and sends
 * tag and question edits to the backend. Each request runs as a coroutine on the Default
 * dispatcher; on a zero status code it updates panelElements or userTuringTags, then calls back.
 * The lookup methods only read these two lists, so they return panel data only after
 * requestLabelConfig has succeeded. The login-state callback registered in init clears every cache
 * through reset, so data from one account does not carry over to the next.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LogoutListener
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.turing_tag.kotlin.BatchCreateTuringTagReq
import hippo.api.ai_tutor.turing_tag.kotlin.BatchDeleteTuringTagReq
import hippo.api.ai_tutor.turing_tag.kotlin.BatchUpdateTuringTagReq
import hippo.api.ai_tutor.wrong_book.kotlin.BatchEditWrongBookQuestionsRequest
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongQuestionTagPanelReq
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelElement
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOption
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import hippo.api.common.turing_tag_common.kotlin.TuringTagScene
import hippo.api.common.turing_tag_common.kotlin.TuringTagType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WrongQuestionLabelManager {


    const val TAG = "WrongQuestionLabelManager"

    private val prefsLazy = lazy {
        SharedPreferencesCache.getPreferences(
            AppContext.application(),
            "wrong_question",
            false
        )
    }

    /**
     * Replaced as a whole by requestLabelConfig and cleared by reset. It stays empty until a
     * request succeeds; until then the lookups return null, empty lists or their fallbacks.
     */
    val panelElements: MutableList<WrongQuestionTagPanelElement> = mutableListOf()
    /**
     * Blocking Sync calls run here, off the main thread. The cached lists are changed inside
     * withContext(Dispatchers.Main) blocks.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Set from the panel response. Null before the first success and again after reset.
     */
    var defaultGrade: Grade? = null
    var defaultTerm: Term? = null
    /**
     * Clears the caches both when the login-state change starts and on logout; onFinish only
     * defers to the interface default.
     */
    private val loginCallback: LogoutListener = object : LogoutListener {
        override fun onStart() {
            reset()
        }

        override fun onFinish() {
            super.onFinish()
        }

        override fun logout(token: String?) {
            reset()
        }
    }

    init {
        // Runs on the first access to this object. If no AccountService is found, nothing is
        // registered and reset is never triggered by logout.
        getService<AccountService>()?.registerLoginStateCallback(loginCallback)
    }

    /**
     * Filled by rebuildUserTuringTags, appended to by createTag, renamed by updateUserTuringTags
     * and trimmed by deleteTag.
     */
    val userTuringTags: MutableList<TuringTag> = mutableListOf()

    fun reset() {
        panelElements.clear()
        userTuringTags.clear()
        defaultGrade = null
        defaultTerm = null
    }

    fun requestLabelConfig(
        scene: WrongQuestionTagPanelScene,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        val req = GetWrongQuestionTagPanelReq(scene = scene)
        scope.launch {
            try {
                val resp = BrisaBexApiService.getWrongQuestionTagPanelSync(req)
                // onError and onSuccess both run on Main.
                if (resp == null || resp.statusInfo?.statusCode != 0) {
                    withContext(Dispatchers.Main) {
                        onError.invoke()
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    // Grade, term and elements are replaced on Main before onSuccess is
                    // notified.
                    defaultGrade = resp.defaultGrade
                    defaultTerm = resp.defaultTerm
                    panelElements.clear()
                    // orEmpty leaves the list empty when the response has no elements.
                    panelElements.addAll(resp.panelElements.orEmpty())

                    // Must come after addAll, because it reads panelElements. Called earlier, it
                    // would rebuild the tags from the old panel.
                    rebuildUserTuringTags()

                    onSuccess.invoke()
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    onError.invoke()
                }
            }
        }
    }


    /**
     * Results keep panelElements order, not the order of list. For example, passing [Grade,
     * Subject] when the panel holds Subject then Grade returns Subject first.
     */
    fun getElementsByOptionTypes(list: List<WrongQuestionTagPanelOptionType>): List<WrongQuestionTagPanelElement> {
        return panelElements.filter { it: WrongQuestionTagPanelElement ->
            it.optionType in list
        }
    }

    fun getOptionName(customizeBookId: Long?): String? {
        return findCustomizedBookOption(customizeBookId)?.name
    }

    fun getOptionSubject(customizeBookId: Long?): Subject? {
        return findCustomizedBookOption(customizeBookId)?.subject
    }

    /**
     * 查找对应id的错题本
     */
    fun findCustomizedBookOption(customizedBookId: Long?): WrongQuestionTagPanelOption? {
        // Searches the options of every CustomizeBook element and returns the first id match. A
        // null id matches an option whose customizedBookId is also null.
        return panelElements
            .filterNotNull()
            .filter { it.optionType == WrongQuestionTagPanelOptionType.CustomizeBook }
            .flatMap { it.options.orEmpty() }
            .firstOrNull {
                it.customizedBookId == customizedBookId
            }
    }


    //创建
    fun createTag(name: String?, onSuccess: (TuringTag?) -> Unit, onError: (Int?) -> Unit) {
        // Sends a single tag. Both the tag and the request carry the WrongQuestion scene and the
        // WrongQuestionUserCustom type.
        val req = BatchCreateTuringTagReq(
            tags = listOf(
                TuringTag(
                    turingTagScene = TuringTagScene.WrongQuestion,
                    turingTagType = TuringTagType.WrongQuestionUserCustom,
                    name = name,
                )
            ),
            tagScene = TuringTagScene.WrongQuestion,
            tagType = TuringTagType.WrongQuestionUserCustom
        )
        scope.launch {
            try {
                val resp = BrisaBexApiService.batchCreateTuringTagSync(req)
                if (resp == null || resp.statusInfo?.statusCode != 0) {
                    withContext(Dispatchers.Main) {
                        onError.invoke(resp?.statusInfo?.statusCode)
                    }
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    // Every returned tag is appended without checking for duplicates, yet
                    // onSuccess gets only the first one, or null if none came back.
                    resp.tags?.apply {
                        userTuringTags.addAll(this)
                    }
                    onSuccess.invoke(resp.tags?.firstOrNull())
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    onError.invoke(null)
                }
            }
        }
    }

    fun deleteTag(id: Long, onSuccess: (Long) -> Unit, onError: (Long) -> Unit) {
        // Deletes exactly one tag id within the WrongQuestion scene.
        val req = BatchDeleteTuringTagReq(tagScene = TuringTagScene.WrongQuestion, turingTagIds = listOf(id))
        scope.launch {
            try {
                val resp = BrisaBexApiService.batchDeleteTuringTagSync(req)
                if (resp == null || resp.statusInfo?.statusCode != 0) {
                    withContext(Dispatchers.Main) {
                        onError.invoke(id)
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    // onSuccess runs before the cache removal, so a callback that reads
                    // userTuringTags still sees the deleted tag.
                    onSuccess.invoke(id)
                    userTuringTags.removeIf {
                        it.turingTagId == id
                    }
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    onError.invoke(id)
                }
            }
        }
    }

    // Rebuilds the user tag list from the options of the UserTuringTag panel element
    fun rebuildUserTuringTags() {
        // Clearing first drops tags added by createTag since the last panel load. Only the first
        // UserTuringTag element is used; if there is none, the list ends up empty. The rebuilt
        // tags carry only an id and a name.
        userTuringTags.clear()
        userTuringTags.addAll(
            panelElements
                .firstOrNull { it.optionType == WrongQuestionTagPanelOptionType.UserTuringTag }
                ?.options
                ?.map {
                    TuringTag(
                        turingTagId = it.turingTagId,
                        name = it.name
                    )
                }.orEmpty()
        )
    }

    //更新
    fun updateUserTuringTags(
        tags: List<TuringTag>,
        onSuccess: () -> Unit,
        onError: (Int?) -> Unit
    ) {
        // The request sends a copy of the caller's list, while the rename loop below walks the
        // original tags.
        val req = BatchUpdateTuringTagReq(
            tagScene = TuringTagScene.WrongQuestion,
            tags = tags.toList()
        )
        scope.launch {
            try {
                val resp = BrisaBexApiService.batchUpdateTuringTagSync(req)
                if (resp == null || resp.statusInfo?.statusCode != 0) {
                    onError.invoke(resp?.statusInfo?.statusCode)
                    return@launch
                }

                // Only names of cached tags change. With duplicate ids the last cached tag is
                // updated, and ids not cached are ignored. This loop and onSuccess run on Main;
                // onError runs on the Default dispatcher.
                withContext(Dispatchers.Main) {
                    tags.forEach { turingTag ->
                        val findTag = userTuringTags.lastOrNull { it.turingTagId == turingTag?.turingTagId }
                        findTag?.name = turingTag?.name
                    }
                    onSuccess.invoke()
                }
            } catch (e: Throwable) {
                ALog.e(TAG, "updateUserTuringTags erro,e:${e.message}")
                onError.invoke(null)
            }
        }
    }

    fun updateQuestionLabel(
        searchIds: List<Long>,
        customizedId: Long?,
        subject: Subject?,
        grade: Int?,
        term: Int?,
        isMark: Boolean?,
        markTagIds: List<Long>?,
        success: (() -> Unit)?,
        error: (() -> Unit)?
    ) {
        // affectDataType names only the fields that were supplied. For example, subject=Math,
        // term=3, customizedId=0 and the rest null gives [Subject, Term, UserTuringTag].
        val optionTypeList: MutableList<WrongQuestionTagPanelOptionType> = mutableListOf()
        if (subject != null) {
            optionTypeList.add(WrongQuestionTagPanelOptionType.Subject)
        }
        if (grade != null) {
            optionTypeList.add(WrongQuestionTagPanelOptionType.Grade)
        }
        if (term != null) {
            optionTypeList.add(WrongQuestionTagPanelOptionType.Term)
        }
        if (isMark != null) {
            optionTypeList.add(WrongQuestionTagPanelOptionType.Mark)
        }
        if (customizedId != null && customizedId != 0L) {
            optionTypeList.add(WrongQuestionTagPanelOptionType.CustomizeBook)
        }
        // Added unconditionally, so user tags are part of every edit, even when markTagIds is
        // null.
        optionTypeList.add(WrongQuestionTagPanelOptionType.UserTuringTag)
        // Fields not supplied are still filled: subject becomes Unknown, and grade and term come
        // from findByValue(0). A customizedId of 0 is still sent as bookId, though CustomizeBook
        // is left out of affectDataType.
        val req = BatchEditWrongBookQuestionsRequest(
            searchIds = searchIds.toMutableList(),
            subject = subject ?: Subject.Unknown,
            grade = Grade.findByValue(grade ?: 0),
            term = Term.findByValue(term ?: 0),
            mark = isMark,
            userTuringTags = markTagIds?.toMutableList(),
            bookId = customizedId,
            affectDataType = optionTypeList
        )
        scope.launch {
            try {
                val resp = BrisaBexApiService.batchEditWrongBookQuestionsSync(req)
                if (resp == null || resp.statusInfo?.statusCode != 0) {
                    withContext(Dispatchers.Main) {
                        error?.invoke()
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    success?.invoke()
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    error?.invoke()
                }
            }
        }
    }

    /**
     * A null tagIds returns an empty list. Results follow cache order, not tagIds order, and ids
     * that are not cached are skipped.
     */
    fun getUserTuringTagsByIds(tagIds: List<Long>?): List<TuringTag> {
        return userTuringTags.filter { tagIds?.contains(it.turingTagId) == true }
    }

    /**
     * Uses the name of the panel's matching Subject option. If the panel is not loaded or has no
     * match, it falls back to the package-level getSubjectName.
     */
    fun getSubjectName(subjectValue: Int?): String {
        return panelElements
            .firstOrNull { element ->
                element.optionType == WrongQuestionTagPanelOptionType.Subject
            }?.options?.find { option ->
                option.subject?.value == subjectValue
            }?.name ?: com.bytedance.edu.tutor.wrongquestion.getSubjectName(subjectValue)
    }

    /**
     * Same lookup against the Grade element, falling back to the package-level getGradeName.
     */
    fun getGradeName(gradeValue: Int?): String {
        return panelElements
            .firstOrNull { element ->
                element.optionType == WrongQuestionTagPanelOptionType.Grade
            }?.options?.find { option ->
                option.grade?.value == gradeValue
            }?.name ?: com.bytedance.edu.tutor.wrongquestion.getGradeName(gradeValue)
    }

    /**
     * Same lookup against the Term element, falling back to getSemesterName when no panel option
     * matches.
     */
    fun getTermName(termValue: Int?): String {
        return panelElements
            .firstOrNull { element ->
                element.optionType == WrongQuestionTagPanelOptionType.Term
            }?.options?.find { option ->
                option.term?.value == termValue
            }?.name ?: getSemesterName(termValue)
    }

}
