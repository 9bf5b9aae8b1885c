/*
 * Message type with no fields of its own beyond the ImMessage base.
 */
package com.bytedance.edu.tutor.im.common.message

class BlankMessage : ImMessage()
