/*
 * Declares a singleton object named CategoryName that has no members.
 */
package com.bytedance.ies.stark.plugin

object CategoryName {

}
