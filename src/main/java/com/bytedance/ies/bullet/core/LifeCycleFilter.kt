/*
 * Returns null for a PoolBulletLifeCycle and passes any other listener, including null, through
 * unchanged.
 */
package com.bytedance.ies.bullet.core

/**
 * 过滤掉PoolBulletLifeCycle，其余原样返回
 * @param listener Bullet生命周期回调接口
 */
fun excludePool(listener: IBulletLifeCycle?): IBulletLifeCycle? {
    return if (listener is PoolBulletLifeCycle) {
        return null
    } else {
        listener
    }
}
