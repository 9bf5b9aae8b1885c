/*
 * Enumerates the tag names recognized in markup; each constant carries its name string in tag.
 */
package com.edu.ev.latex.android.span.tag

enum class HtmlTag(val tag: String) {
    DIV("div"),
    SOUT("sout"),
    ULINE("uline"),
    SUP("sup"),
    SUB("sub"),
    IMG("img"),
    TEX("tex"),
    EmphasisDot("emp"),
    UULINE("uuline"),
    DOTLINE("dotline"),
    DASHLINE("dashline"),
    NEWULINE("u"),
    SPAN("span"),
    FAQLINE("faqline"),
    WIKI("wiki")
}
