package com.bytedance.edu.tutor.im.panel

import com.edu.venus.ShapeRelativeLayout

/**
 * 承载整个输入栏的 [ShapeRelativeLayout]
 **/

class ShapeInputPanelLayout protected constructor() :
    ShapeRelativeLayout(null, null)
