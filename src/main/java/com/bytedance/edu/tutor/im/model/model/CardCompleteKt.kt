/*
 * A card counts as complete unless cardExt.isMsgComplete is exactly "0"; a null cardExt or null
 * flag gives true.
 */
package com.bytedance.edu.tutor.im.model.model

import android.text.TextUtils

fun BaseCardMsg.isCardComplete(): Boolean = TextUtils.equals(cardExt?.isMsgComplete, "0").not()
