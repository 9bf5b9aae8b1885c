/*
 * A LinearLayout subclass whose setTitle only stores the given string in a private field. Its only
 * constructor is protected.
 */
package com.bytedance.edu.tutor.im.business.writing

import android.widget.LinearLayout
import com.bytedance.frameworks.apm.trace.MethodCollector

public class WritingTitleView : LinearLayout {
    private var title: String? = null

    public fun setTitle(content:String) {
        MethodCollector.i(44867)
        this.title = content
        MethodCollector.o(44867)
    }

    protected constructor() : super(null)
}
