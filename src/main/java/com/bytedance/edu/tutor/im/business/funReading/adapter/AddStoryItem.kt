package com.bytedance.edu.tutor.im.business.funReading.adapter

/** The row that closes the story list, after every story. */
class AddStoryItem
