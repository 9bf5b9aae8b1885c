/*
 * The Int type argument makes bindData parse content JSON into an Int.
 */
package com.bytedance.edu.tutor.im.model.card

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

class IntegerCardItem : BaseCardItemEntity<Int>()
