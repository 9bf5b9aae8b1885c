/*
 * Abstract AnnieXModel subclass for flow models; it adds no members.
 */
package com.bytedance.android.anniex.lite.flow.base

import com.bytedance.android.anniex.lite.flow.base.a.AnnieXModel

abstract class BaseAnnieXModel : AnnieXModel() {

}
