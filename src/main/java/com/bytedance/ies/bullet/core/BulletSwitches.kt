/*
 * Boolean switches, all false until parse reads them from a JSON object.
 */
package com.bytedance.ies.bullet.core

import org.json.JSONObject

class BulletSwitches {
    var loadFromJson: Boolean = false
    var asyncAdblockInit: Boolean = false
    var skipAnimation: Boolean = false
    var skipPageProvideView: Boolean = false

    fun parse(category: JSONObject) {
        // Each parse overwrites all four switches, and a missing key sets false; loadFromJson
        // comes from the "skipBizLogic" key.
        loadFromJson =
                category.optBoolean("skipBizLogic", false)
        asyncAdblockInit =
                category.optBoolean("asyncAdblockInit", false)
        skipAnimation =
                category.optBoolean("skipAnimation", false)
        skipPageProvideView =
                category.optBoolean("skipPageProvideView", false)
    }
}
