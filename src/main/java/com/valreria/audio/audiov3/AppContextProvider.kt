package com.valreria.audio.audiov3

import android.app.Activity
import android.app.Application

/**
 * Provide app context/lifecycle information for audio system.
 * Consumer implements this to expose app state.
 */
interface AppContextProvider {
    /**
     * AppBackgroundChecker reads this and currentActivity to decide whether TTS may proceed.
     */
    val isAppInBackground: Boolean
    val currentActivity: Activity?
    fun getApplication(): Application
    /**
     * 文字转换
     */
    fun transformText(content: CharSequence, isInput: Boolean, showError: Boolean): String
}
