/*
 * Collects the options that LatexPluginApi.getPlugin receives as one object, built step by step.
 * Callers create a Builder, chain its setters, and finish with build. Each setter stores one value
 * and returns the same builder. build copies every stored value into the private constructor. Any
 * option that was never set keeps the builder's default, so a built config always has a value for
 * every field.
 */
package com.valreria.business.markdown.api.latex

import com.valreria.business.markdown.api.cache.DrawableCacheManager
import com.valreria.business.markdown.api.cache.ReuseDrawablePool
import com.valreria.business.markdown.api.host.BitmapCallback

/**
 * Only the nested Builder can call this private constructor. wrapContent, selectable and
 * clipToBounds are read-only once built, while every other option stays mutable on the instance.
 */
class LatexConfig private constructor(
    var fontSize: Float,
    var textColor: Int,
    var backgroundColor: Int?,
    var displayInline: Boolean,
    var bold: Boolean,
    var italic: Boolean,
    var underline: Boolean,
    var scrollable: Boolean,
    var fallbackEnabled: Boolean?,
    var unSupportLatexCommandList: List<String>,
    var lineSpacing: Int,
    var span: ReuseDrawablePool?,
    var renderer: DrawableCacheManager?,
    var label: String?,
    var onClick: ((url: String, callback: BitmapCallback?) -> Unit)?,
    val wrapContent: Boolean,
    val selectable: Boolean,
    val clipToBounds: Boolean,
    var maxLines: Int?,
    var lazyRender: Boolean,
    var darkMode: Boolean,
    var letterSpacing: Float,
    var visible: Boolean,
    var enabled: Boolean,
    var animated: Boolean,
    var maxWidth: Int?,
    var centered: Boolean
) {
    companion object {
        /**
         * Each field starts at a default, and build reads the fields at the moment it is called.
         * Changing a setter after build leaves an already built config unchanged. Calling build
         * again then yields a second config that differs only in that option.
         */
        class Builder {
            /**
             * Defaults are 48f font size, black text and no background, with inline display and
             * bold, italic and underline all on; every other flag starts off.
             */
            private var fontSize = 48f
            private var textColor = android.graphics.Color.BLACK
            private var backgroundColor: Int? = null
            private var displayInline = true
            private var bold = true
            private var italic = true
            private var underline = true
            private var scrollable = false
            /**
             * Nullable so that setFallbackEnabled can pass null, though it starts as false rather
             * than null.
             */
            private var fallbackEnabled: Boolean? = false
            /**
             * Starts empty; setUnSupportLatexCommandList replaces the whole list instead of adding
             * to it.
             */
            private var unSupportLatexCommandList: List<String> = emptyList()
            private var lineSpacing: Int = 0
            private var span: ReuseDrawablePool? = null
            private var renderer: DrawableCacheManager? = null
            private var label: String? = null
            private var onClick: ((url: String, callback: BitmapCallback?) -> Unit)? = null
            /**
             * Non-null here although the config field is Int?, so a built config holds 0 unless
             * setMaxLines was called, and never null.
             */
            private var maxLines: Int = 0
            private var lazyRender: Boolean = false
            private var wrapContent: Boolean = false
            private var selectable: Boolean = false
            private var clipToBounds: Boolean = false
            private var darkMode: Boolean = false
            private var letterSpacing: Float = 0f
            /**
             * visible, enabled and animated all start false and stay off unless their setters are
             * called.
             */
            private var visible: Boolean = false
            private var enabled : Boolean = false
            private var animated : Boolean = false

            /**
             * Like backgroundColor, maxWidth stays null unless a setter supplies a value.
             */
            private var maxWidth: Int? = null
            private var centered: Boolean = false

            /**
             * Every setter assigns one field inside apply and returns this builder, so calls chain
             * and a repeated setter keeps only its last value.
             */
            fun setFontSize(fontSize: Float) = apply { this.fontSize = fontSize }
            fun setTextColor(textColor: Int) = apply { this.textColor = textColor }
            fun setBackgroundColor(backgroundColor: Int?) = apply {
                this.backgroundColor = backgroundColor
            }
            fun setDisplayInline(displayInline: Boolean) = apply {
                this.displayInline = displayInline
            }
            fun setBold(bold: Boolean) = apply { this.bold = bold }
            fun setItalic(italic: Boolean) = apply { this.italic = italic }
            fun setUnderline(underline: Boolean) = apply { this.underline = underline }
            fun setScrollable(scrollable: Boolean) = apply { this.scrollable = scrollable }
            fun setFallbackEnabled(fallbackEnabled: Boolean?) =
                apply { this.fallbackEnabled = fallbackEnabled }

            fun setUnSupportLatexCommandList(unSupportLatexCommandList: List<String>) = apply {
                this.unSupportLatexCommandList = unSupportLatexCommandList
            }

            fun setLineSpacing(lineSpacing: Int) =
                apply { this.lineSpacing = lineSpacing }

            /**
             * span holds a ReuseDrawablePool and renderer a DrawableCacheManager; both default to
             * null.
             */
            fun setSpan(span: ReuseDrawablePool?) = apply { this.span = span }
            fun setRenderer(renderer: DrawableCacheManager?) = apply { this.renderer = renderer }
            fun setLabel(label: String?) = apply { this.label = label }
            /**
             * The callback takes a url string and an optional BitmapCallback, and stays null
             * unless set here.
             */
            fun setOnClick(onClick: ((url: String, callback: BitmapCallback?) -> Unit)?) =
                apply { this.onClick = onClick }

            fun setWrapContent(wrapContent: Boolean) = apply { this.wrapContent = wrapContent }
            fun setClipToBounds(clipToBounds: Boolean) = apply { this.clipToBounds = clipToBounds }
            /**
             * Takes a plain Int, so the builder offers no way to hand null to the config's
             * maxLines.
             */
            fun setMaxLines(maxLines: Int) = apply { this.maxLines = maxLines }

            fun setSelectable(selectable: Boolean) = apply { this.selectable = selectable }
            fun setLazyRender(lazyRender: Boolean) = apply { this.lazyRender = lazyRender }
            fun setDarkMode(darkMode: Boolean) = apply { this.darkMode = darkMode }
            fun setLetterSpacing(letterSpacing: Float) = apply { this.letterSpacing = letterSpacing }
            fun setVisible(visible: Boolean) = apply { this.visible = visible }
            fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }
            fun setAnimated(animated: Boolean) = apply { this.animated = animated }
            fun setMaxWidth(maxWidth: Int?) = apply { this.maxWidth = maxWidth }
            fun setCentered(centered: Boolean) = apply { this.centered = centered }


            /**
             * Passes all 27 builder fields by name to the constructor, which has no parameter
             * defaults. A new constructor parameter therefore also needs a builder field, a setter
             * and a line here.
             */
            fun build() = LatexConfig(
                fontSize = fontSize,
                textColor = textColor,
                backgroundColor = backgroundColor,
                displayInline = displayInline,
                bold = bold,
                italic = italic,
                underline = underline,
                scrollable = scrollable,
                fallbackEnabled = fallbackEnabled,
                unSupportLatexCommandList = unSupportLatexCommandList,
                lineSpacing = lineSpacing,
                span = span,
                renderer = renderer,
                label = label,
                onClick = onClick,
                wrapContent = wrapContent,
                selectable = selectable,
                clipToBounds = clipToBounds,
                maxLines = maxLines,
                lazyRender = lazyRender,
                darkMode = darkMode,
                letterSpacing = letterSpacing,
                visible = visible,
                enabled = enabled,
                animated = animated,
                maxWidth = maxWidth,
                centered = centered
            )
        }
    }
}
