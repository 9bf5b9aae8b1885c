package com.edu.ev.latex.android.markdown.qa

import com.edu.ev.latex.android.markdown.a.SpanMarker

/** The listener a markdown view gets for its question widgets: the span marker's type. */
typealias TutorQaWidgetListener = SpanMarker
