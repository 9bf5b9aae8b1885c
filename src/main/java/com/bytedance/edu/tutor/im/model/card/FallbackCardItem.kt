/*
 * Its Any type argument makes bindData parse content as a plain Object.
 */
package com.bytedance.edu.tutor.im.model.card

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

class FallbackCardItem : BaseCardItemEntity<Any>()
