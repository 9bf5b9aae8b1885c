package com.bytedance.edu.tutor.im.business.funReading

import com.bytedance.edu.tutor.im.business.funReading.viewModel.FunReadingChatViewModel

/** The reading chat's data source, kept by its view model for the conversation it serves. */
class FunReadingRepository(val viewModel: FunReadingChatViewModel)
