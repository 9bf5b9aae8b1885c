package com.bytedance.edu.tutor.typing.datasource

/** The wrong book's pages name the typing source this way. */
typealias TypingDataSource = TypingSource
