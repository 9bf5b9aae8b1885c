/*
 * The first getImagePlugin call triggers the reflective load, and later calls return the cached
 * provider or the cached null.
 */
package com.valreria.business.markdown.api.span2

// 通过反射加载图片插件实现，加载失败或类型不符时为空
private val imagePluginLazy = lazy {
    try {
        Class.forName("com.valreria.business.markdown.fresco.ImagePluginImpl").newInstance().let {
            it as? ImagePluginProvider
        }
    } catch (e: Exception) {
        null
    }
}

fun getImagePlugin(): ImagePluginProvider? {
    return imagePluginLazy.value
}
