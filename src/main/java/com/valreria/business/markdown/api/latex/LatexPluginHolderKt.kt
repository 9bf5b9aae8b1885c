/*
 * The first getLatexPlugin call resolves the implementation, and every later call returns that
 * cached result, including a cached null.
 */
package com.valreria.business.markdown.api.latex

// 通过反射加载 LaTeX 插件实现，加载失败或类型不符时为空
private val latexPluginLazy = lazy {
    try {
        Class.forName("com.valreria.bussiness.markdown.latex.LatexPluginImpl").newInstance().let {
            it as? LatexPluginApi
        }
    } catch (e: Exception) {
        null
    }
}

fun getLatexPlugin(): LatexPluginApi? {
    return latexPluginLazy.value
}
