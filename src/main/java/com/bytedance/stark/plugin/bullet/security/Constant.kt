/*
 * Declares an empty singleton object named Constant, with no members.
 */
package com.bytedance.stark.plugin.bullet.security

object Constant
