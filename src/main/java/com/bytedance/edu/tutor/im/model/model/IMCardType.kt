/*
 * Declares a singleton object with no members.
 */
package com.bytedance.edu.tutor.im.model.model

object IMCardType
