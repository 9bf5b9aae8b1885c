/*
 * A FrameLayout subclass with no members of its own and only a protected no-argument constructor.
 */
package com.bytedance.edu.tutor.im.common.widgets

import android.widget.FrameLayout

public class InterruptWidget protected constructor() : FrameLayout(null)
