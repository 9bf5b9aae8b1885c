/*
 * Declares an AppCompatTextView subclass holding a SelectableTextHelper that only the class itself
 * can assign.
 */
package com.edu.tutor.guix.selectable

import androidx.appcompat.widget.AppCompatTextView

internal class TutorSelectableTextView : AppCompatTextView {

    var selectableHelper: SelectableTextHelper? = null
        private set

    protected constructor() : super(null)
}
