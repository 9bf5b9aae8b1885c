/*
 * Shows an answer as streamed rich text in a TypingLayout, driven as a TaskObserver2 by the
 * TypeWriterDispatcher service. bindTask registers the widget for one task id, and the dispatcher
 * then calls the observer methods. getCacheChunkCount opens the stream and sets typingStarted, and
 * the chunk callbacks return null until that flag is set. getTypingLength opens the stream itself
 * if it has not started yet; otherwise it advances the shown index to the task's content position.
 * Child views are kept in viewCache after their first lookup, and unbindTask detaches the observer
 * and recycles the task in the dispatcher.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.stream.Task
import com.bytedance.edu.tutor.stream.TaskObserver2
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.edu.tutor.stream.TypingLayout
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.ev.latex.android.LatexViewOptions as RichTextView
import com.edu.tutor.guix.stream.StreamStartType
import com.ss.android.agilelogger.ALog

class SolutionAnswerStreamWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), TaskObserver2 {

    companion object {
        private const val TAG = "SolutionAnswerStreamWidget"
    }

    /**
     * Empty until bindTask runs; incoming ids are compared against it so that binding the same
     * task again is skipped.
     */
    private var taskId: String = ""

    // 视图缓存
    private val viewCache = mutableMapOf<Int, View>()

    // 用于跟踪流式输出是否已经开始
    private var typingStarted = false

    /**
     * Only successful lookups are cached, so a missing id is searched for again on every call.
     */
    private fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    init {
        inflate(context, R.layout.forward_view_solution_answer_widget, this)
        orientation = VERTICAL

        // The view with id ate is cast to TypingLayout, so the inflated layout must use that type
        // for this id.
        findCachedView(R.id.ate)?.let { view ->
            (view as TypingLayout).apply {
                setContentStyle(R.style.XTextAppearance_Body_M_Regular)
                ResourcesCompat.getDrawable(resources, R.drawable.forward_shape_stream_masker, null)?.let {
                    setFadeMaskBG(it)
                }
                setMaskBG(ResourcesCompat.getColor(resources, R.color.Controls_solid, null))
            }
        }
    }

    fun bindTask(taskId: String) {
        // The early return keeps a repeated bind from resetting typingStarted and calling observer
        // again.
        if (taskId == this.taskId) return
        this.taskId = taskId
        typingStarted = false
        getService(TypeWriterDispatcher::class)?.observer(this.taskId, this)
    }

    fun setText(text: String) {
        ALog.e(TAG, "setText: $text")
        (findCachedView(R.id.ate) as TypingLayout?)?.setRichText(text)
    }

    /**
     * Marks typing as started, opens a new stream tagged with the task id, moves the shown index
     * to contentCurrent and returns the offset findOffset gives for the full content text; it
     * returns null when the layout is missing.
     */
    override fun getCacheChunkCount(task: Task, typingType: TypingType): Int? {
        typingStarted = true
        return (findCachedView(R.id.ate) as TypingLayout?)?.let { ate ->
            ALog.i("AnswerDebug", "onTypeContentStart.")
            ate.startStream(StreamStartType.START, "", task.id)
            val start = ate.findOffset(task.contentText, false, 0)

            ate.updateShowingIndex(task.contentCurrent)
            ALog.e(TAG, "real onStreamStart current index is ${task.current}, " +
                "content current is ${task.contentCurrent}, content end is ${task.contentEnd}, " +
                "normal index is ${ate.getTextLength()}, text is ${ate.getStreamText()}")
            start
        }
    }

    override fun onTypingStart(task: Task, typingType: TypingType) {
        ALog.e(TAG, "onTypeContentEnd: ${task.contentText}")
        (findCachedView(R.id.ate) as TypingLayout?)?.apply {
            setRichText(task.contentText)
        }
    }

    override fun onTextChunk(task: Task, chunkText: String, typingType: TypingType): Int? {
        ALog.e(TAG, "onTextAppend")
        // Chunks that arrive before the stream starts are dropped by returning null.
        if(!typingStarted) return null

        ALog.i("AnswerDebug", "onTextAppend: $chunkText")
        // Appended chunks pass true to findOffset and replaced chunks pass false; both search from
        // task.current.
        return (findCachedView(R.id.ate) as TypingLayout?)?.let { ate ->
            val start = ate.findOffset(chunkText, true, task.current)?.let { start ->
                ALog.e(TAG, "real onTextAppend content text is $chunkText, total length=${(findCachedView(R.id.ate) as TypingLayout?)?.getStreamText()?.length}")
                start
            }
            start
        }
    }

    override fun onTextChunkTyped(task: Task, chunkText: String, typingType: TypingType): Int? {
        ALog.e(TAG, "onTextReplace")
        if(!typingStarted) return null

        ALog.i("AnswerDebug", "onTextReplace: $chunkText")
        return (findCachedView(R.id.ate) as TypingLayout?)?.let { ate ->
            val start = ate.findOffset(chunkText, false, task.current)?.let { start ->
                ALog.e(TAG, "real onTextReplace think content text is $chunkText, total length=${ate.getStreamText().length}")
                start
            }
            start
        }
    }

    /**
     * Before typingStarted is set, this call opens the stream instead and returns that offset
     * rather than a text length.
     */
    override fun getTypingLength(task: Task, typingType: TypingType): Int? {
        ALog.e(TAG, "onTypeUpdate")
        if (!typingStarted) {
            return getCacheChunkCount(task, typingType)
        }

        ALog.i("AnswerDebug", "onTypeUpdate.")
        ALog.e(TAG, "real onStreamUpdate normal content ${task.contentCurrent},currentText:${(findCachedView(R.id.ate) as TypingLayout?)?.getStreamText()}")
        (findCachedView(R.id.ate) as TypingLayout?)?.apply {
            updateShowingIndex(task.contentCurrent)
        }
        // Returns the layout's text length after the index update, or null if the view is absent.
        return (findCachedView(R.id.ate) as TypingLayout?)?.getTextLength()
    }

    fun getRichTextView(): RichTextView? {
        return (findCachedView(R.id.ate) as TypingLayout?)?.getRichTextView()
    }

    fun unbindTask() {
        // Only a taskId that RichTextChecker accepts is released; the observer is removed before
        // the task is recycled.
        if (RichTextChecker.isValid(taskId)) {
            getService(TypeWriterDispatcher::class)?.recyclerObserver(taskId, this)
            getService(TypeWriterDispatcher::class)?.recyclerTask(taskId, true)
        }
    }

}
