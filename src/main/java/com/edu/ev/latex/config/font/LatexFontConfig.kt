package com.edu.ev.latex.config.font

import android.content.Context

/**
 * The font settings of LaTeX text views. The app sets no OpenType font features, so the views keep
 * their font's own (an empty setting is not applied).
 */
object LatexFontConfig {
    private var featureSettings = ""

    /** Called by each LaTeX text view before it reads the settings; there is nothing to load. */
    fun init(context: Context) {
    }

    fun fontFeatureSettings(): String = featureSettings
}
