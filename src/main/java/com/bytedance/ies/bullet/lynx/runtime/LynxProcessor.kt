package com.bytedance.ies.bullet.lynx.runtime

/**
 * Declares no members; implementations are only collected into processor lists.
 */
interface LynxProcessor {
}
