/*
 * Content model that holds an optional label and an optional timestamp, both null by default.
 */
package com.bytedance.edu.tutor.im.business.chatTab.config

import com.bytedance.edu.tutor.im.model.model.ContentModel

class SessionConfigModel(val label: String? = null, val timestamp: Long? = null) : ContentModel() {
}
