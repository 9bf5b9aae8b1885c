package com.jalmeria.study.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.jalmeria.study.guide.GuideConf

/**
 * The major landing guide: a dimmed layer over the page's content that shows the anchor's snapshot
 * where the anchor stands and the guide words below it; a tap anywhere dismisses it.
 */
class LandingImmersiveGuideView(context: Context) : FrameLayout(context) {

    fun show(
        lifecycle: Lifecycle,
        anchor: android.view.View,
        x: Int,
        y: Int,
        bitmap: Bitmap,
        guide: GuideConf,
        onDismiss: (GuideConf) -> Unit
    ): Boolean {
        val content = anchor.rootView.findViewById<ViewGroup>(android.R.id.content) ?: return false
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return false
        setBackgroundColor(Color.parseColor("#B3000000"))
        addView(ImageView(context).apply { setImageBitmap(bitmap) },
            LayoutParams(bitmap.width, bitmap.height).apply { leftMargin = x; topMargin = y })
        addView(TextView(context).apply { text = guide.guideWords; setTextColor(Color.WHITE) },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = x; topMargin = y + bitmap.height
            })
        setOnClickListener { onDismiss(guide) }
        content.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return true
    }
}
