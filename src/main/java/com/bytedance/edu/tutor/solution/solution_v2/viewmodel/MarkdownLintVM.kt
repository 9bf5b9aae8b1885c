/*
 * Lints a solution's Markdown at most once per result id while the lint setting is on, and reports
 * each lint error as a trace event. When forced repair is on and hasMarkdownErrorType accepts the
 * error rule ids, it posts the repaired text to repairedContent. checkMarkdown does the gating and
 * bookkeeping on the calling thread, then runs the linter in viewModelScope on the main
 * dispatcher.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.abtest.experiments.isMarkdownRepairForced
import com.bytedance.edu.tutor.markdown.MarkdownNodeParser
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.markdownlint.MarkdownLintResult
import com.bytedance.edu.tutor.markdownlint.MarkdownLinter
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers
import org.commonmark.node.Node

class MarkdownLintVM : ViewModel() {
    companion object
    val settingsData = SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData
    val repairedContent = MutableLiveData<String>()

    /**
     * Result ids already linted, kept for the life of this ViewModel; contains scans the whole
     * list.
     */
    private val lintedResultIds = mutableListOf<Long>()

    fun checkMarkdown(resultId: Long?, content: String?, node: Node?, subject: Int?, grade: Int?, isOriginal: Boolean) {
        ALog.e("markdown_lint", "resultId: $resultId, subject: $subject, grade: $grade, isOriginal: $isOriginal,openLint:${settingsData?.openMarkdownLint},openRepair:${settingsData?.openMarkdownRepair}")

        if (settingsData?.openMarkdownLint != true) {
            return
        }
        // Returning here, before the id is recorded, lets a later call that has both values still
        // lint this result.
        if (resultId == null || node == null) {
            return
        }
        // each result is linted only once
        if (lintedResultIds.contains(resultId)) {
            return
        }
        // A null content also returns before the id is added, so the result can still be linted
        // once content arrives.
        content ?: return
        lintedResultIds.add(resultId)
        // The -1 error_code marks the report sent before linting. A linted result therefore yields
        // this event plus one per error; for example, two errors give three events.
        SceneTraceManager.reportEvent(
            "markdown_lint_event",
            mapOf(
                "result_id" to resultId,
                "content" to content,
                "subject" to (subject ?: 0),
                "grade" to (grade ?: 0),
                "is_original" to isOriginal,
                "error_code" to -1
            )
        )
        // The content is parsed here into a second tree, which is passed to the linter along with
        // the given node.
        val cmarkNode = MarkdownNodeParser.parse(content)
        viewModelScope.safeLaunch(Dispatchers.Main) {
            val checkResult: MarkdownLintResult = MarkdownLinter().lint(content, node, cmarkNode)
            checkResult.errors?.forEach {
                SceneTraceManager.reportEvent(
                    "markdown_lint_event",
                    mapOf(
                        "result_id" to resultId,
                        "content" to content,
                        "subject" to (subject ?: 0),
                        "grade" to (grade ?: 0),
                        "is_original" to isOriginal,
                        "error_code" to it.ruleId
                    )
                )
            }

            if (isMarkdownRepairForced()) {
                // A null error list maps to null, and hasMarkdownErrorType receives it as is.
                val hasRepair = hasMarkdownErrorType(checkResult.errors?.map { it.ruleId })
                if (hasRepair) {
                    ALog.e("markdown_lint", "开启repair,repair文本:${checkResult.repairedContent}")
                    // A null repaired text posts nothing, but the repair event below is still sent
                    // with an empty repair_content. Posts made before observers run collapse to
                    // the latest value.
                    checkResult.repairedContent?.let {
                        repairedContent.postValue(it)
                    }
                    SceneTraceManager.reportEvent(
                        "markdown_repair_event",
                        mapOf(
                            "result_id" to resultId,
                            "content" to content,
                            "repair_content" to (checkResult.repairedContent ?: ""),
                            "subject" to (subject ?: 0),
                            "grade" to (grade ?: 0),
                            "is_original" to isOriginal,
                        )
                    )
                }
            }
        }
    }
}
