/*
 * Wraps a QAChatEntity as a ContentModel, so it can be passed wherever a ContentModel is expected.
 */
package com.bytedance.edu.tutor.im.business.qaChat.config

import com.bytedance.edu.tutor.im.model.model.ContentModel

class QAChatEntityHolder(val entity: QAChatEntity) : ContentModel()
