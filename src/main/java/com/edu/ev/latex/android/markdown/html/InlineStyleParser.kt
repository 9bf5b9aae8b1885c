/*
 * Declares an interface that has no members.
 */
package com.edu.ev.latex.android.markdown.html

interface InlineStyleParser
