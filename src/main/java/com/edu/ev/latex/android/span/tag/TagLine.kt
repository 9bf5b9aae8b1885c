package com.edu.ev.latex.android.span.tag

/** A line that an HTML tag draws under its text: a line decoration. */
typealias TagLineSpan = LineDecoration

/** The span that draws the tag lines of a whole text: the line decoration span. */
typealias TagLineBackgroundSpan = LineDecorationSpan
