package com.bytedance.edu.tutor.tools

/**
 * Content widths that pad layouts keep, and the marker values that [PadAdapterType] widths and the
 * computed insets use. Widths are in pixels.
 */
object PadSettingsHolder {
    /** The inset result that leaves a view as it is. */
    const val noAdjustValue = Int.MIN_VALUE

    /** A width that fills the screen (MATCH_PARENT). */
    const val fullWidthValue = -1

    /** A width of half the screen. */
    const val halfWidthValue = -2

    /** Content widths of ordinary pages and of the home page. */
    object settings {
        fun normalWidth(): Int = 610.dpToPx()

        fun homePageWidth(): Int = 720.dpToPx()
    }

    /** Content width of an ordinary page on a pad. */
    val width: Int
        get() = settings.normalWidth()

    /** Width and bottom margin of a bottom dialog in pad style. */
    val bottomDialogWidth: Int
        get() = settings.normalWidth()

    const val bottomDialogBottomMargin = 0

    /** Width of the whole screen, in pixels. */
    fun getScreenWidth(): Int = android.content.res.Resources.getSystem().displayMetrics.widthPixels

    /** Widest a centred dialog grows on a pad. */
    fun getDialogMaxWidth(): Int = settings.normalWidth()

    /** Lower-case device models that count as pads whatever their screen; none are listed. */
    fun getPadModelList(): List<String> = emptyList()
}
