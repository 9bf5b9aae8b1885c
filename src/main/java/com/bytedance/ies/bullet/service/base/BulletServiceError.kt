package com.bytedance.ies.bullet.service.base

/**
 * Extends Error, not Exception, so catch blocks for Exception do not intercept it.
 */
class BulletServiceError(message: String) : Error(message)
