package com.bytedance.ies.bullet.service.base

/**
 * Marker interface with no members, so implementers only need to declare it.
 */
interface ServiceTag
