/*
 * Shows a wrong-question stem either as rendered LaTeX/markdown text or as an image, with a button
 * to switch between the two. `setStemInfo` stores the info and hides the whole view when there is
 * neither text nor an image URL. It hides the switch button when only one of them exists and picks
 * the starting mode: the explicit type, else image if the URL is valid, else text. `setMode`
 * relabels the button and refreshes both the text part and the image part from the stored info, so
 * `displayType` must be set before those refreshes run. The image is set up at most once per view,
 * guarded by `writingImageLoaded`; later mode changes only show or hide it.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.imageviewer.extension.utils.FrescoImageHelper
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongQuestionStemInfo
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.StemDisplayType

class WrongQuestionStemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Called only after a click on the switch button, with the mode already applied.
     */
    private var onModeChangedListener: ((StemDisplayType) -> Unit)? = null
    private val viewCache = mutableMapOf<Int, View>()
    private var stemInfo: WrongQuestionStemInfo? = null
    private var displayType: StemDisplayType = StemDisplayType.Text
    /**
     * Set before the image request starts and never cleared here, so later calls in image mode
     * only re-show the view.
     */
    private var writingImageLoaded = false

    init {
        MethodCollector.i(8538);
        LayoutInflater.from(context).inflate(R.layout.wq_view_stem, this)
        // On a pad the markdown uses the full maximum screen width; otherwise 32dp less. For
        // example, 1080px at 3x density gives 1080 − 96 = 984px.
        findCachedView<RichTextView>(R.id.wq_result_stem)?.getTextView()?.takeIf { it is MarkdownTextView }
            ?.let { tv ->
                (tv as? MarkdownTextView)?.let {
                    it.setMarkdownConfig(CustomMarkdownConfig(imgUnit = "dp"))
                    it.setMarkdownMaxWidth(if (PadAdapter.detectPad()) {
                        PadAdapter.getMaxScreenWidth()
                    } else {
                        PadAdapter.getMaxScreenWidth() - dpToPx(32)
                    })
                }
            }
        findCachedView<TextView>(R.id.stem_view_change_mode)?.setClickListener {
            // Flips between the two modes, then notifies the listener with the new mode.
            setMode(if (displayType == StemDisplayType.Text) StemDisplayType.Image else StemDisplayType.Text)
            onModeChangedListener?.invoke(this.displayType)
        }
        MethodCollector.o(8538);
    }

    fun setMode(value: StemDisplayType) {
        MethodCollector.i(8659);
        ALog.i(TAG, "stem mode change, origin:$displayType, new:$value.")
        // Stored first because both refresh calls below branch on it.
        displayType = value
        findCachedView<TextView>(R.id.stem_view_change_mode)?.text =
            if (value == StemDisplayType.Text) "使用图片" else "使用文字"
        setRemoveWritingImg(stemInfo)
        setStemContent(stemInfo?.content?.wrongQuestionStem)
        MethodCollector.o(8659);
    }

    fun setStemInfo(info: WrongQuestionStemInfo?) {
        MethodCollector.i(8741);
        this.stemInfo = info
        val stemText = info?.content?.wrongQuestionStem
        val stemUrl =
            info?.content?.wrongQuestionStemUrl
        // With neither text nor image URL there is nothing to show, so the whole view is hidden.
        if (stemText.isNullOrEmpty() && (stemUrl == null || stemUrl.imageUrl.isEmpty())) {
            hide()
            MethodCollector.o(8741);
            return
        }
        // Switching only makes sense when both forms exist.
        if (stemText.isNullOrEmpty() || stemUrl == null || stemUrl.imageUrl.isEmpty()) {
            findCachedView<TextView>(R.id.stem_view_change_mode)?.hide()
        }

        // An explicit type that `findByValue` does not recognise falls back to `Text`. With no
        // explicit type, a valid image URL picks `Image`.
        val displayType =
            if (info?.content?.stemDisplayType != null) {
                StemDisplayType.findByValue(info.content?.stemDisplayType ?: StemDisplayType.Text.value)
                    ?: StemDisplayType.Text
            } else if (RichTextChecker.isValidUrl(stemUrl?.imageUrl)) {
                StemDisplayType.Image
            } else {
                StemDisplayType.Text
            }
        setMode(displayType)
        setRemoveWritingImg(info)
        setStemContent(stemText)
        MethodCollector.o(8741);
    }


    private fun setStemContent(text: String?) {
        MethodCollector.i(8789);
        // In image mode the text view is hidden and its content is left unchanged.
        if (displayType == StemDisplayType.Image) {
            findCachedView<RichTextView>(R.id.wq_result_stem)?.hide()
            MethodCollector.o(8789);
            return
        }
        findCachedView<RichTextView>(R.id.wq_result_stem)?.show()
        findCachedView<RichTextView>(R.id.wq_result_stem)?.setLaTeXText(text)
        MethodCollector.o(8789);
    }

    private fun setRemoveWritingImg(info: WrongQuestionStemInfo?) {
        MethodCollector.i(8842);
        // Text mode hides the image without touching its loaded content, so switching back only
        // needs to show it.
        if (displayType == StemDisplayType.Text) {
            findCachedView<SimpleDrawViewWrapper>(R.id.wq_remove_writing_img)?.hide()
            MethodCollector.o(8842);
            return
        }
        if (writingImageLoaded) {
            findCachedView<SimpleDrawViewWrapper>(R.id.wq_remove_writing_img)?.show()
            MethodCollector.o(8842);
            return
        }

        // Without a URL the method returns before setting the flag, leaving the image view's
        // visibility as it was.
        val stemUrl = info?.content?.wrongQuestionStemUrl?.imageUrl ?: run {
            MethodCollector.o(8842);
            return
        }
        // Set before any asynchronous load, so a mode switch made during loading takes the
        // show-only path above.
        this.writingImageLoaded = true
        findCachedView<SimpleDrawViewWrapper>(R.id.wq_remove_writing_img)?.show()

        // image info
        findCachedView<SimpleDrawViewWrapper>(R.id.wq_remove_writing_img)?.setHeight(dpToPx(72))
        // A 72dp placeholder height is applied first and stays in place until one of the branches
        // below replaces it.
        val wqImage = info?.content?.wrongQuestionStemUrl
        val width = wqImage?.width
        val height = wqImage?.height
        if (height != null) {
            // For example, width 600 and height 300 give a ratio of 2.0. A missing width gives 0,
            // so the raw `height` value is used as the view height instead.
            val ratio = if (width != null) {
                width.toFloat() / height
            } else {
                0f
            }
            findCachedView<SimpleDrawViewWrapper>(R.id.wq_remove_writing_img)?.let {
                it.show()
                if (ratio > 0f) {
                    it.setAspectRatio(ratio)
                } else {
                    it.setHeight(height)
                }
                it.setImageURL(stemUrl)
            }
        } else {
            // Without a known height the bitmap is decoded to measure it. If the decoded size is
            // not positive, nothing further happens and the placeholder stays with no URL set.
            FrescoImageHelper.loadBitmap(
                context = context,
                imageUrl = stemUrl,
                width = -1,
                height = -1,
                onSuccess = {
                    if (it.width > 0 && it.height > 0) {
                        // The target width on a phone is the maximum screen width minus 40dp; on a
                        // pad it is the full maximum width.
                        val w =
                            if (PadAdapter.detectPad()) PadAdapter.getMaxScreenWidth()
                            else PadAdapter.getMaxScreenWidth() - dpToPx(40)
                        // Keeps the bitmap's aspect ratio: for example, w = 960 and a 480×240
                        // bitmap give h = 960 / 480 × 240 = 480.
                        val h = (w.toFloat() / it.width * it.height).toInt()
                        ALog.i(
                            TAG,
                            "loadBitmap removeWritingImage width: $w, height: $h $stemUrl"
                        )
                        findCachedView<SimpleDrawViewWrapper>(R.id.wq_remove_writing_img)?.let {
                            it.setHeight(h)
                            it.setImageURL(stemUrl)
                        }
                    }
                }
            )
        }
        // Opens the viewer on the single stem image, with saving to the device turned off.
        findCachedView<SimpleDrawViewWrapper>(R.id.wq_remove_writing_img)?.setClickListener {
            ImageViewerLauncher.openWithBackground(
                listOf(stemUrl),
                params = emptyMap(),
                context = context,
                allowSaveLocal = false
            )
        }
        MethodCollector.o(8842);
    }

    fun setOnStemModeChangedListener(listener: (StemDisplayType) -> Unit) {
        MethodCollector.i(8727);
        this.onModeChangedListener = listener
        MethodCollector.o(8727);
    }

    /**
     * Returns the inner text view of the rich text stem, or null if the stem view is not found.
     */
    fun getTextView(): TextView? {
        MethodCollector.i(8860);
        val textView = findCachedView<RichTextView>(R.id.wq_result_stem)?.getTextView()
        MethodCollector.o(8860);
        return textView
    }

    /**
     * Same lookup as the label container: a miss is not cached and returns null, and
     * `MethodCollector.o` runs on both exit paths.
     */
    fun <T : View> findCachedView(id: Int): T? {
        MethodCollector.i(8898);
        val view = viewCache.getOrPut(id) {
            findViewById<T>(id) ?: run {
                MethodCollector.o(8898);
                return null
            }
        } as? T
        MethodCollector.o(8898);
        return view
    }

    companion object {
        /**
         * Prefix for every `ALog` line written by this view.
         */
        private const val TAG = "[wrong_question][result_page][stem_view]"
    }
}
