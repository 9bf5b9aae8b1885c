/*
 * A vertical LinearLayout that inflates R.layout.screen_render_overlay into itself. show makes it
 * visible and plays a hint on the cnl text: the text holds full opacity for two seconds, then
 * fades out. hide only sets GONE.
 */
package com.ixlaren.photo.uikit.hint

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.view.animation.LinearInterpolator
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.ixlaren.photo.uikit.R

class AnimHint @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private fun init() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.screen_render_overlay, this)
    }

    init {
        init()
    }

    fun show() {
        visibility = VISIBLE
        // Alpha goes back to 1 first, so a repeated show starts opaque even after an earlier fade
        // left it at 0.
        findCachedView<TextView>(R.id.cnl)?.setAlpha(1.0f)
        startAnimation()
    }

    fun hide() {
        visibility = GONE
    }

    private fun startAnimation() {
        AnimatorSetBuilders.createGroup {
            // This 2000 ms animator has no listener, so it changes nothing on screen and only
            // delays the fade that playBefore chains after it.
            val first = addValueAnimation {
                values = floatArrayOf(0f, 1f)
                duration = 2000
            }
            val second = addValueAnimation {
                values = floatArrayOf(1f, 0f)
                duration = 200
                interpolator = LinearInterpolator()
                addUpdateListener {
                    findCachedView<TextView>(R.id.cnl)?.alpha = it as Float
                }
            }
            first playBefore second
        }.start()
    }

    // Views looked up by id, kept so repeated lookups skip findViewById.
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * getOrPut treats a stored null as absent, so an id with no view is looked up again on each
     * call. The cast is unchecked, so a wrong T fails only where the result is used.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) { findViewById(id) } as T?
    }
}
