/*
 * Title bar view for Bullet pages. It inflates layout a3z and looks up the close button hg and the
 * text view ax2. The close button is public so BulletViewProvider can attach the container's close
 * listener.
 */
package com.edu.tutor.business.hybrid.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.frameworks.apm.trace.MethodCollector

class BulletTitleView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var titleText: TextView? = null
    // Public and settable; null if the layout has no hg view.
    var closeButton: View? = null

    init {
        MethodCollector.i(8328)
        LayoutInflater.from(context).inflate(R.layout.a3z, this, true)
        closeButton = findViewById(R.id.hg)
        titleText = findViewById(R.id.ax2)
        MethodCollector.o(8328)
    }

    fun setTitleText(text: String) {
        MethodCollector.i(8461)
        // Does nothing if the layout has no ax2 view.
        titleText?.text = text
        MethodCollector.o(8461)
    }
}
