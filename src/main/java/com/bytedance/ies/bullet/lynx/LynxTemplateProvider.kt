/*
 * Turns a URL into a LynxViewConfig; each implementation decides how.
 */
package com.bytedance.ies.bullet.lynx

interface LynxTemplateProvider {
    fun provide(url: String): LynxViewConfig
}
