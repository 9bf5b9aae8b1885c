/*
 * A dialog fragment that shows debug data for one search result of a question piece. One text
 * block holds the piece's position, its ids, the reasoning type, the device id and the result
 * content as JSON, and a button copies that block to the clipboard. A second text shows the SSE
 * logs and whether streaming has ended for the result. All of the view setup runs inside one
 * runCatching, so the first failure is logged and the remaining steps are skipped.
 */
package com.bytedance.edu.tutor.solution.v3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseDialogFragment
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece

class DebugDialog(
    private val questionPiece: QuestionPiece?,
    val resultId: Long?,
    private val sseLogs: HashSet<String>?,
    val viewModel: BaseSolutionVM?
) : BaseDialogFragment() {

    override fun initView() {
        super.initView()
        runCatching {
            requireView().findViewById<ImageView?>(R.id.close_icon)?.setClickListener {
                dismiss()
            }
            // This picks the first search result whose id equals resultId. With no match, the
            // reasoning type and content print as null.
            val result = questionPiece?.searchResults?.find { it.resultId == resultId }
            // indexOf returns -1 when the piece is not in the list, so the question number shows
            // as 0. A null view model gives 0, which shows as 1.
            val index = viewModel?.questionPieceList?.indexOf(questionPiece) ?: 0

            // A toJson failure is caught inside the template, so the content prints as null and
            // the dialog still opens.
            val text1 = """当前是第${index + 1}题

detectionId: ${questionPiece?.detectionId}
pieceId: ${questionPiece?.pieceId}
resultId: $resultId
模型类型: ${result?.reasoningType}
did: ${getService(AppInfoService::class)?.getDeviceId()}

 content:${
                try {
                    result?.content?.toJson()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }"""
            // The non-null assertions throw if a view is missing. runCatching then skips the copy
            // button and the SSE text.
            requireView().findViewById<TextView?>(R.id.question_info_text)!!.setText(text1)
            requireView().findViewById<TutorButton?>(R.id.copy_question_info)!!.setClickListener {
                copyToClipboard(text1)
            }
            val status = viewModel?.analysisStreamingStatus?.get(resultId)
            // A resultId with no status entry compares as not equal, so streamEnd is false.
            val streamEnd = status == StreamingStatus.END.value//流式是否接收完毕

            val text2 =  """sseLogs: ${sseLogs?.toJson()}
streamEnd:$streamEnd}"""
            requireView().findViewById<TextView?>(R.id.sse_info_text)?.setText(text2)
        }.onFailure {
            ALog.e("DebugDialog", it.message)
        }
    }

    /**
     * The clipboard is taken from the app-wide context and the text is stored as plain text with
     * the label "simple text", then a toast confirms the copy.
     */
    fun copyToClipboard(text: String) {
        val clipboard =
            AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("simple text", text)
        clipboard.setPrimaryClip(clip)
        ToastManager.show("已复制")
    }

    override fun fragmentLayoutId(): Int {
        return R.layout.solution_debug_info_dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
