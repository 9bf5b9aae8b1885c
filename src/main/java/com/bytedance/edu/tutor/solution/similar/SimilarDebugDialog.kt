/*
 * Shows a debug dialog with the identifiers of one question piece and its search result, the
 * device and user ids, and the result content serialized to JSON, with a button that copies that
 * text. It also shows the collected SSE log entries and whether the view model reports that
 * result's analysis stream as ended. All view setup runs in initView inside one try block. Any
 * failure there, including a missing view, is only logged, and the views after the failing step
 * stay unfilled.
 */
package com.bytedance.edu.tutor.solution.similar

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseDialogFragment
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult

/**
 * Every constructor argument except questionIndex is nullable, and StringBuilder.append writes
 * each null value as the text "null".
 */
class SimilarDebugDialog(
    private val questionIndex: Int,
    private val similarId: Long?,
    private val questionPiece: QuestionPiece?,
    private val searchResult: QuestionPieceSearchResult?,
    private val sseLogSet: HashSet<String>?,
    private val viewModel: BaseSolutionVM?
) : BaseDialogFragment() {

    override fun initView() {
        super.initView()
        try {
            view?.findViewById<ImageView>(R.id.na)?.setClickListener {
                dismiss()
            }
            val appInfoService = getService(AppInfoService::class)
            val accountService = getService(AccountService::class)
            val content = StringBuilder().run {
                // questionIndex is zero-based, so index 0 is shown as question 1.
                append("当前是第").append(questionIndex + 1)
                append("题\n")
                append("\bsimilarId: ").append(similarId)
                append("\n")
                append("detectionId: ").append(questionPiece?.detectionId)
                append("\n")
                append("pieceId: ").append(questionPiece?.pieceId)
                append("\n")
                append("resultId: ").append(searchResult?.resultId)
                append("\n")
                append("模型类型: ").append(searchResult?.reasoningType)
                append("\n")
                // getService may return null, in which case the did and uid lines print "null".
                append("did: ").append(appInfoService?.getDeviceId())
                append("\n")
                append("uid: ").append(accountService?.getUid())
                append("\n")
                append("\n")
                append(" content:")
                // A missing or unconvertible content is written as "null"
                append(
                    searchResult?.content?.let {
                        try {
                            it.toJson()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                )
                toString()
            }

            // view!! throws if the view is already gone, and the outer catch turns that into a log
            // entry.
            view!!.findViewById<TextView>(R.id.ajy).text = content

            view!!.findViewById<TutorButton>(R.id.copy_question_info).run {
                setClickListener {
                    copyToClipboard(content)
                }
            }

            // The status map is keyed by resultId, so a null id or a missing entry gives a null
            // status, which counts as not ended.
            val streamStatus = viewModel?.analysisStreamingStatus?.get(searchResult?.resultId)
            val isEnd = streamStatus == StreamingStatus.END.value
            val content2 = "sseLogs: ${sseLogSet?.toJson()}\n" +
                "streamEnd:$isEnd" + "}"
            view?.findViewById<TextView>(R.id.as6)?.text = content2
        } catch (e: Throwable) {
            ALog.e("DebugDialog", e.message)
        }
    }

    /**
     * Copies through the application context's clipboard service. If that service is not a
     * ClipboardManager, nothing is copied, but the toast still appears.
     */
    fun copyToClipboard(str: String) {
        val clipboard =
            AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val myClip = ClipData.newPlainText("simple text", str)
        clipboard?.setPrimaryClip(myClip)
        ToastManager.show("已复制")
    }

    override fun fragmentLayoutId(): Int = R.layout.solution_dialog_debug

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
