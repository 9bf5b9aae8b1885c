package com.bytedance.edu.tutor.im.emotion

/**
 * @Description: 色卡列表项
 */
class EmotionItem
