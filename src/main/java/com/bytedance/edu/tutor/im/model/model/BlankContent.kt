/*
 * Content model subclass with no fields, used as a blank content marker.
 */
package com.bytedance.edu.tutor.im.model.model

class BlankContent: ContentModel()
