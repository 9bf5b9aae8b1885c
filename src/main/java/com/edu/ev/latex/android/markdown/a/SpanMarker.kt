/*
 * Declares SpanMarker, an empty interface with no members to implement.
 */
package com.edu.ev.latex.android.markdown.a

interface SpanMarker
