package com.bytedance.edu.tutor.im.model.model

//返回卡片但卡片类型是不支持的

object NoneContent: ContentModel()
