/*
 * Loading-card entity whose String content is used as the path in its status event.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

class LoadingCardEntity : BaseCardItemEntity<String>()
