package com.bytedance.edu.tutor.im.model.model

//占位内容，用于展示识别/转换中UI占位, 虽然形态上是气泡，但是不属于任何的消息

class PlaceholderContent: ContentModel()
