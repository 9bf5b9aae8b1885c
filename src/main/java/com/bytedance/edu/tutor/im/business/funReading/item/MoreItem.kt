package com.bytedance.edu.tutor.im.business.funReading.item

/** The row that closes the reading companion list, after every companion. */
class MoreItem
