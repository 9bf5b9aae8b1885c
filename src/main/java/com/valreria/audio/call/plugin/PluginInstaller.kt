/*
 * Single-method callback that receives plugins to install; SessionController passes its
 * PluginContainer as one to registerPlugins.
 */
package com.valreria.audio.call.plugin

fun interface PluginInstaller<C : PluginHost> {
    fun installPlugin(plugin: PluginBase<in C>)
}
