package com.valreria.business.markdown.api.e.a

import com.valreria.business.markdown.api.view.widget.MarkdownViewApi

/** The markdown view type under the name the HTML span handlers check for. */
typealias a_2 = MarkdownViewApi
