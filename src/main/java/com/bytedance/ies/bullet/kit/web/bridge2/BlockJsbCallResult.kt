/*
 * Mutable flag-and-message pair that JsbBlockChecker.checkBlock returns for each bridge call.
 */
package com.bytedance.ies.bullet.kit.web.bridge2

data class BlockJsbCallResult(
    @JvmField
    var shouldBlock: Boolean,
    @JvmField
    var msg: String
) {

}
