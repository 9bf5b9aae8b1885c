/*
 * A bottom-sheet dialog that shares a lesson link through WeChat, Moments, the system share sheet
 * or the clipboard, with an optional preview card above the buttons. Callers configure it with
 * chained setters, each returning the dialog: setShareData stores the link and refreshes the card
 * at once, and setDarkTheme repaints every colored background and text. Each button first requires
 * a non-blank URL; without one it shows a toast and the dialog stays open, otherwise it shares or
 * copies and then dismisses. Only the system channel reports its share result to the listener.
 * Window styling is applied again after show and whenever focus returns.
 */
package com.bytedance.edu.tutor.lesson.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.lesson.R
import com.bytedance.edu.tutor.lesson.databinding.AilessonShareDialogBinding
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import com.bytedance.edu.tutor.share.TutorShare
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.middleware.share.TutorShareChannel
import com.edu.tutor.middleware.share.TutorShareType
import com.edu.tutor.middleware.share.const_.TutorShareContent
import toast.ToastUtils
import uikit.dpToPx
import uikit.onClick
import windowstyle.setupWindow

/**
 * The base dialog is set up with pad adaptation off, no navigation or status bar, and a
 * transparent navigation bar color.
 */
class AILessonShareDialog(context: Context) : BaseBottomDialog(context, {
    setEnablePadAdapter(false)
    setNeedShowNavigationBar(false)
    setNeedShowStatusBar(false)
    setNavigationBarColor(Color.TRANSPARENT)
}) {

    private val binding = AilessonShareDialogBinding.inflate(LayoutInflater.from(context))
    // Starts with every field empty, so a button pressed before setShareData takes the blank-URL
    // toast path.
    private var shareData = ShareData()
    private var shareResultListener: ((Boolean) -> Unit)? = null
    // Starts false, so init paints the light theme and a later setDarkTheme(false) changes
    // nothing.
    private var isDarkTheme = false

    private data class ShareData(
        val url: String = "",
        val title: String = "",
        val description: String = "",
        val imageUrl: String = ""
    )

    // updateShareCard is not called here, so the card views keep their layout defaults until
    // setShareData runs.
    init {
        setContentView(binding.root)
        bindListeners()
        applyTheme()
    }

    // Styling runs after super.show() so it reaches a window that is already showing.
    override fun show() {
        super.show()
        updateWindowStyle()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            updateWindowStyle()
        }
    }

    // Null title, description or image become empty strings, which updateShareCard and the share
    // paths treat as absent; url cannot be null but may be blank.
    fun setShareData(
        url: String,
        title: String?,
        description: String?,
        imageUrl: String?
    ) = apply {
        shareData = ShareData(
            url = url,
            title = title.orEmpty(),
            description = description.orEmpty(),
            imageUrl = imageUrl.orEmpty()
        )
        updateShareCard()
    }

    fun setDarkTheme(darkTheme: Boolean) = apply {
        // Skips rebuilding every background drawable when the theme is unchanged.
        if (isDarkTheme == darkTheme) return@apply
        isDarkTheme = darkTheme
        applyTheme()
    }

    fun setShareResultListener(listener: ((Boolean) -> Unit)?) = apply {
        shareResultListener = listener
    }

    private fun updateWindowStyle() {
        window.setupWindow()
    }

    private fun bindListeners() {
        // Dismissing by swipe never calls the share result listener.
        binding.swipeDetector.setOnSwipeDownListener { dismiss() }

        binding.llShareWechat.onClick {
            shareViaChannel(TutorShareChannel.WeChat)
            // The event is logged even when shareViaChannel returned early on a blank URL.
            LessonAnalytics.trackEvent("share_wechat_friend")
        }

        binding.llShareMoments.onClick {
            shareViaChannel(TutorShareChannel.WeChatMoments)
            LessonAnalytics.trackEvent("share_moments")
        }

        binding.llShareCopy.onClick {
            copyLinkToClipboard()
            LessonAnalytics.trackEvent("share_copy_link")
        }

        binding.llShareMore.onClick {
            shareViaChannel(TutorShareChannel.System)
            LessonAnalytics.trackEvent("share_more")
        }
    }

    // The card shows when any of title, description or image is non-blank, and the divider follows
    // it; with only an image, the card and cover show while both texts are hidden.
    private fun updateShareCard() {
        val hasTitle = shareData.title.isNotBlank()
        val hasDescription = shareData.description.isNotBlank()
        val hasImage = shareData.imageUrl.isNotBlank()
        val hasCardData = hasTitle || hasDescription || hasImage

        binding.clShareCard.isVisible = hasCardData
        binding.vShareDivider.isVisible = binding.clShareCard.isVisible
        binding.ivShareCover.isVisible = hasImage
        binding.tvShareTitle.isVisible = hasTitle
        binding.tvShareDesc.isVisible = hasDescription

        binding.tvShareTitle.text = shareData.title
        binding.tvShareDesc.text = shareData.description

        if (hasImage) {
            binding.ivShareCover.loadImage(shareData.imageUrl)
        }
    }

    private fun shareViaChannel(channel: TutorShareChannel) {
        // A blank URL becomes null here, so every such case ends in the toast and the dialog stays
        // open.
        val shareUrl = shareData.url.takeIf { it.isNotBlank() }
        if (shareUrl == null) {
            ToastUtils.show("暂无可分享链接")
            return
        }
        // Blank image and description go to the share call as null, and a blank title is replaced
        // with the fallback "AI课程".
        val result = TutorShare.shareContent(
            channel = channel,
            shareType = TutorShareType.URL,
            content = TutorShareContent(
                url = shareUrl,
                imageUrl = shareData.imageUrl.takeIf { it.isNotBlank() },
                title = shareData.title.ifBlank { "AI课程" },
                description = shareData.description.takeIf { it.isNotBlank() }
            )
        )
        // WeChat and Moments results are dropped; the dialog dismisses whatever the result.
        if (channel == TutorShareChannel.System) {
            shareResultListener?.invoke(result)
        }
        dismiss()
    }

    private fun copyLinkToClipboard() {
        val shareUrl = shareData.url.takeIf { it.isNotBlank() }
        if (shareUrl == null) {
            ToastUtils.show("暂无可复制链接")
            return
        }
        // If the service is not a ClipboardManager nothing is copied, yet the success toast and
        // dismiss below still run.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // The copied text is a fixed prefix, the title, a newline, then the URL; with a blank
        // title the prefix is followed directly by the newline.
        clipboard?.setPrimaryClip(
            ClipData.newPlainText(
                "有人给你分享了一节好课",
                "有人给你分享了一节好课：${shareData.title}\n$shareUrl"
            )
        )
        ToastUtils.show("复制成功")
        dismiss()
    }

    // Each color is picked by isDarkTheme; fresh drawables are built on every call, replacing any
    // earlier ones.
    private fun applyTheme() {
        val containerBg = if (isDarkTheme) {
            COLOR_SCRIM
        } else {
            COLOR_WHITE
        }
        val titleColor = if (isDarkTheme) {
            COLOR_TEXT_ON_DARK
        } else {
            COLOR_TEXT_DARK
        }
        val secondaryColor = if (isDarkTheme) {
            COLOR_TEXT_ON_DARK_MUTED
        } else {
            COLOR_TEXT_DARK_MUTED
        }
        val fillColor = if (isDarkTheme) {
            COLOR_FILL_DARK
        } else {
            COLOR_FILL_LIGHT
        }
        val dividerColor = if (isDarkTheme) {
            COLOR_DIVIDER_DARK
        } else {
            COLOR_DIVIDER_LIGHT
        }
        val qrRes = if (isDarkTheme) {
            R.drawable.share_content_qr_code_dark
        } else {
            R.drawable.share_content_qr_code
        }

        // The sheet gets 24dp rounding on its top corners only, and the card's own background is
        // cleared.
        binding.swipeDetector.background = createRoundedBackground(containerBg, 24, true)
        binding.clShareCard.background = null
        binding.bottomDivider.background = createRoundedBackground(fillColor, 2, false)
        binding.vShareDivider.setBackgroundColor(dividerColor)

        // These three backgrounds are the same in both themes; of the image backgrounds, only the
        // QR one and its image switch.
        binding.logoImage.background = createRoundedBackground(COLOR_GREEN, 16, false)
        binding.posterImage.background = createRoundedBackground(COLOR_GREEN_ALT, 16, false)
        binding.coverImage.background = createRoundedBackground(COLOR_BLUE, 16, false)
        binding.qrImage.background = createRoundedBackground(
            if (isDarkTheme) COLOR_DIVIDER_FAINT else COLOR_FILL_FAINT,
            16,
            false
        )
        binding.qrImage.setImageResource(qrRes)

        // These four texts all take the primary title color, as does the card title below.
        listOf(
            binding.cancelText,
            binding.contentText,
            binding.titleText,
            binding.footerText
        ).forEach {
            it.setTextColor(titleColor)
        }
        binding.tvShareTitle.setTextColor(titleColor)
        binding.tvShareDesc.setTextColor(secondaryColor)
    }

    // topOnly rounds just the two top corners; otherwise all four corners are rounded
    private fun createRoundedBackground(color: Int, radius: Int, topOnly: Boolean): GradientDrawable {
        // radius is in dp and is converted to pixels before use.
        val radiusPx = radius.dpToPx().toFloat()
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            // cornerRadii takes x/y pairs clockwise from top-left, so topOnly with radius 24 gives
            // [r,r,r,r,0,0,0,0]: top-left and top-right rounded, bottom corners square.
            cornerRadii = if (topOnly) {
                floatArrayOf(radiusPx, radiusPx, radiusPx, radiusPx, 0f, 0f, 0f, 0f)
            } else {
                FloatArray(8) { radiusPx }
            }
        }
    }

    // Colors are parsed once from #AARRGGBB strings and shared by all instances.
    private companion object {
        private val COLOR_WHITE = Color.parseColor("#FFFFFFFF")
        private val COLOR_TEXT_DARK = Color.parseColor("#FF161823")
        private val COLOR_TEXT_DARK_MUTED = Color.parseColor("#99161823")
        private val COLOR_FILL_LIGHT = Color.parseColor("#1A161823")
        private val COLOR_DIVIDER_LIGHT = Color.parseColor("#12161823")
        private val COLOR_SCRIM = Color.parseColor("#BF000000")
        private val COLOR_TEXT_ON_DARK = Color.WHITE
        private val COLOR_TEXT_ON_DARK_MUTED = Color.parseColor("#A6FFFFFF")
        private val COLOR_FILL_DARK = Color.parseColor("#33FFFFFF")
        private val COLOR_DIVIDER_DARK = Color.parseColor("#1FFFFFFF")
        private val COLOR_GREEN = Color.parseColor("#FF1AC87C")
        private val COLOR_GREEN_ALT = Color.parseColor("#FF1AC87C")
        private val COLOR_BLUE = Color.parseColor("#FF5297FF")
        private val COLOR_FILL_FAINT = Color.parseColor("#0D161823")
        private val COLOR_DIVIDER_FAINT = Color.parseColor("#1FFFFFFF")
    }
}
