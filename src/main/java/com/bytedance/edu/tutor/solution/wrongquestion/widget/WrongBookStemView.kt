/*
 * Shows a wrong-question card: a title plus a stem rendered as markdown with LaTeX, which can
 * switch between the text stem and the original question images. setData gathers title, stem,
 * attachments and origin images from a WrongQuestionContent and passes them to updateContent,
 * which stores them, settles the display mode and redraws. refreshView builds the markdown from
 * the stored fields and the mode, and the toggle label flips the mode and reports it through
 * onContentModeChangedListener. The stem fields and displayType are shared state that both paths
 * read.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.edu.tutor.solution.databinding.WrongBookStemViewBinding
import dt.DimenUtils
import dt.ScreenConfig
import eu.DeviceConfig
import hippo.api.ai_tutor.wrong_book.kotlin.StemDisplayType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionContentType
import hippo.api.turing.question_search.detection.kotlin.WrongQuestionContent

class WrongBookStemView @kotlin.jvm.JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {
    private val binding = WrongBookStemViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var stemText = ""
    private var stemImages: List<String> = emptyList()
    private var originImageUrls: List<String> = emptyList()
    private var displayType = StemDisplayType.Text
    private var onViewOriginalClickListener: ((String) -> Unit)? = null
    private var onContentModeChangedListener: ((StemDisplayType) -> Unit)? = null

    init {
        // On large screens the markdown width is capped at the configured content width; otherwise
        // it is the screen width less 32 dp.
        binding.stemContent.setMarkdownMaxWidth(if (DeviceConfig.isLargeScreen()) ScreenConfig.getContentMaxWidth() else DeviceConfig.getScreenWidth() - DimenUtils.dpToPx(32))
        binding.tvViewOriginal.setOnClickListener {
            toggleStemMode()
        }
    }

    fun setOnViewOriginalClick(listener: ((String) -> Unit)?) {
        this.onViewOriginalClickListener = listener
    }

    fun setOnContentModeChangedListener(listener: ((StemDisplayType) -> Unit)?) {
        this.onContentModeChangedListener = listener
    }

    fun setData(content: WrongQuestionContent?) {
        // Question content takes its stem from wrongQuestionStem and uses a fixed question title
        // when none is given; other content uses body and a no-title default.
        val isQuestion = content?.contentType == WrongQuestionContentType.Question.value
        binding.tvTitle.text = content?.title?.takeIf { it.isNotEmpty() } ?: if (isQuestion) "题目" else "无标题"
        val stem = (if (isQuestion) content?.wrongQuestionStem else content?.body) ?: ""
        val attachmentUrls = content?.attachmentImages
            ?.mapNotNull { image -> image?.imageUrl }
            ?.filter { it.isNotEmpty() }
        updateContent(stem, attachmentUrls ?: emptyList(), content?.stemDisplayType, extractOriginImages(content))
    }

    /**
     * Null text or lists become empty, and empty URLs are dropped here, so callers may pass raw
     * values.
     */
    fun updateContent(stemText: String?, stemImages: List<String>?, stemDisplayType: Int?, originImages: List<String>?) {
        this.stemText = stemText ?: ""
        this.stemImages = stemImages?.filter { it.isNotEmpty() } ?: emptyList()
        this.originImageUrls = originImages?.filter { it.isNotEmpty() } ?: emptyList()
        val hasOriginImage = this.originImageUrls.isNotEmpty()
        val hasStemText = this.stemText.isNotEmpty()
        this.displayType = resolveDisplayType(stemDisplayType, hasOriginImage, hasStemText)
        refreshView()
        // The toggle is shown only when both text and origin images exist, because only then can
        // the mode change.
        binding.tvViewOriginal.visibility = if (hasOriginImage && hasStemText) View.VISIBLE else View.GONE
    }

    private fun refreshView() {
        val hasOriginImage = this.originImageUrls.isNotEmpty()
        val hasStemText = this.stemText.isNotEmpty()
        // Without stem text the original images are the only thing to show.
        val showImageMode = hasOriginImage && (!hasStemText || this.displayType == StemDisplayType.Image)
        setStemLatex(if (showImageMode) buildImageStem() else buildTextStem())
        // The label names the mode a click switches to, and it is empty when there are no origin
        // images.
        binding.tvViewOriginal.text = if (!hasOriginImage) "" else if (showImageMode) "查看文字" else "查看原图"
    }

    /**
     * The requested mode is a hint, e.g. Image with no origin images gives Text, and no stem text
     * with origin images gives Image. An unknown or null value falls back to Text.
     */
    private fun resolveDisplayType(stemDisplayType: Int?, hasOriginImage: Boolean, hasStemText: Boolean): StemDisplayType {
        if (!hasStemText && hasOriginImage) {
            return StemDisplayType.Image
        }
        val requested = StemDisplayType.findByValue(stemDisplayType ?: StemDisplayType.Text.value) ?: StemDisplayType.Text
        return if (requested == StemDisplayType.Image && hasOriginImage) StemDisplayType.Image else StemDisplayType.Text
    }

    private fun toggleStemMode() {
        if (this.originImageUrls.isEmpty()) {
            val firstOrNull = this.originImageUrls.firstOrNull() ?: ""
            if (firstOrNull.isNotEmpty()) {
                this.onViewOriginalClickListener?.invoke(firstOrNull)
            }
            return
        }
        // Without stem text the view is already fixed to images, so a click changes nothing.
        if (this.stemText.isEmpty()) return
        this.displayType = if (this.displayType == StemDisplayType.Image) StemDisplayType.Text else StemDisplayType.Image
        refreshView()
        // The listener fires only on user toggles and after the redraw, never from updateContent.
        this.onContentModeChangedListener?.invoke(this.displayType)
    }

    /**
     * For example, text "x" with images [a, b] gives "x\n\n![img](a)\n\n![img](b)"; with no images
     * the text stands alone.
     */
    private fun buildTextStem(): String {
        val imagesMarkdown = joinImagesMarkdown(this.stemImages)
        return when {
            imagesMarkdown.isEmpty() -> this.stemText
            this.stemText.isNotEmpty() -> this.stemText + "\n\n" + imagesMarkdown
            else -> imagesMarkdown
        }
    }

    private fun buildImageStem(): String {
        return joinImagesMarkdown(this.originImageUrls)
    }

    private fun joinImagesMarkdown(urls: List<String>): String {
        return urls.joinToString("\n\n") { url -> "![img]($url)" }
    }

    private fun setStemLatex(markdownText: String) {
        binding.stemContent.setLaTeXText(markdownText)
    }

    // Origin images are read reflectively, by getter first and by field as a fallback;
    // the stem image is used when none are found.
    private fun extractOriginImages(content: WrongQuestionContent?): List<String> {
        if (content == null) {
            return emptyList()
        }
        // Public methods are searched, so an inherited getter also matches. If the getter is
        // missing or returns null, the declared field is read instead.
        val getter = WrongQuestionContent::class.java.methods.firstOrNull {
            it.name == "getOriginImages" && it.parameterTypes.isEmpty()
        }
        val raw = getter?.invoke(content) ?: runCatching {
            val field = WrongQuestionContent::class.java.getDeclaredField("originImages")
            field.isAccessible = true
            field.get(content)
        }.getOrNull()
        // A value that is not a List yields no URLs, and each element's URL is found by getter or
        // field in the same way, dropping nulls and blanks.
        val urls = (raw as? List<*>)?.mapNotNull { image ->
            val urlGetter = image?.javaClass?.methods?.firstOrNull {
                it.name == "getImageUrl" && it.parameterTypes.isEmpty()
            }
            val url = urlGetter?.invoke(image) as? String ?: runCatching {
                val field = image?.javaClass?.getDeclaredField("imageUrl")
                field?.isAccessible = true
                field?.get(image) as? String
            }.getOrNull()
            url?.takeIf { it.isNotEmpty() }
        } ?: emptyList()
        if (urls.isNotEmpty()) {
            return urls
        }
        // With no origin images, the single stem image URL, if non-empty, stands in as the one
        // original.
        return content.wrongQuestionStemUrl?.imageUrl
            ?.takeIf { it.isNotEmpty() }
            ?.let { listOf(it) }
            ?: emptyList()
    }
}
