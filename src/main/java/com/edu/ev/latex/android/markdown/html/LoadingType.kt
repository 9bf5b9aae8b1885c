/*
 * Picks which placeholder variant a LoadingView produces: Reload for the reload tag, Loading for
 * everything else.
 */
package com.edu.ev.latex.android.markdown.html

enum class LoadingType {
    Loading,
    Reload
}
