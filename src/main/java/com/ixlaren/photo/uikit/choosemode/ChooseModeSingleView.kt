/*
 * Inflates a layout into this FrameLayout and drives one TextView inside it: setText sets its
 * string, and setSelect switches it between a highlight color with bold typeface and white with
 * the default typeface. Every access to that TextView goes through findViewByIdCached, so the
 * hierarchy is searched once per id.
 */
package com.ixlaren.photo.uikit.choosemode

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.ss.android.agilelogger.ALog

class ChooseModeSingleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(2131624004, this)
    }

    fun setText(text: String) {
        findViewByIdCached<TextView>(R.id.mu).apply {
            this.text = text
        }
    }

    fun setSelect(isSelect: Boolean) {
        if (isSelect) {
            setTextColor(Color.parseColor("#8CFBAB"))
            Typeface.DEFAULT_BOLD?.apply {
                setTextStyle(this)
            }

        } else {
            setTextColor(Color.parseColor("#FFFFFF"))
            Typeface.DEFAULT?.apply {
                setTextStyle(this)
            }
        }

    }
    fun setTextColor(color: Int){
        findViewByIdCached<TextView>(R.id.mu).setTextColor(color)
    }

    private fun setTextStyle(style: Typeface){
        // A failure to apply the typeface is logged instead of thrown, so a selection change does
        // not propagate the exception.
        try {
            findViewByIdCached<TextView>(R.id.mu).typeface = style
        }catch (e:Exception){
            ALog.e("ChooseModeSingleView", "setTextStyle: ",e)
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
    private inline fun <reified T : View> findViewByIdCached(id: Int): T {
        // The first call for an id stores the found view; later calls return the stored one, cast
        // to the reified T.
        return viewCache.getOrPut(id) { findViewById(id) } as T
    }

}
