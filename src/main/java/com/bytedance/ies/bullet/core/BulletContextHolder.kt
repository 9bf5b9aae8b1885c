/*
 * Wraps a BulletSession so it can be passed around as one fixed, non-null reference.
 */
package com.bytedance.ies.bullet.core

class BulletContextHolder(
        mContext: BulletSession
) {
    val context: BulletSession = mContext
}
