/*
 * Contract for a LaTeX plugin: Context setup, a Markwon plugin built from a LatexConfig, a
 * node-class map, and node content updates.
 */
package com.valreria.business.markdown.api.latex

import android.content.Context
import io.noties.markwon.AbstractMarkwonPlugin
import org.commonmark.node.Node

interface LatexPluginApi {
    fun init(context: Context)
    fun getPlugin(context: Context, latexConfig: LatexConfig): AbstractMarkwonPlugin
    fun getNodeReportMap(): Map<Class<out Node>, String>
    fun modifyLatexMathBlockContent(node: Node, content: String)
}
