package com.edu.ev.latex.android.markdown.html

/** The listener a markdown view gets for its wiki terms: the inline style parser's type. */
typealias TutorWikiListener = InlineStyleParser
