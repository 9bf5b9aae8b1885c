/*
 * Pairs another BridgeRegistry with a useOthersOnConflict flag for a merge.
 */
package com.bytedance.ies.bullet.core.kit.bridge

data class BridgeMergeOperation(val otherRegistry: BridgeRegistry, val useOthersOnConflict: Boolean)
