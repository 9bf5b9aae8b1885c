/*
 * Wraps one mutable StateData, created fresh with each holder.
 */
package com.bytedance.salamander.anniex

class StateHolder {
    var state: StateData = StateData()
}
