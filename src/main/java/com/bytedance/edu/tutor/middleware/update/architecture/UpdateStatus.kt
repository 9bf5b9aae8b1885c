/*
 * Names the stages of an update flow, each with an id grouped by hundreds: 1xx idle, 2xx check,
 * 3xx dialog, 4xx download and install, 5xx failure.
 */
package com.bytedance.edu.tutor.middleware.update.architecture

enum class UpdateStatus(val id: Int) {
    NONE(id = 100),
    CHECKING(id = 200),
    UPDATE_AVALIABLE(id = 201),
    SHOW_DIALOG(id = 300),
    DOWNLOAD_START(id = 400),
    DOWNLOAD_ING(id = 410),
    DOWNLOAD_CANCEL(id = 420),
    DOWNLOAD_FAIL(id = 421),
    DOWNLOAD_DONE(id = 430),
    INSTALL_NOW(id = 440),

    UPDATE_FAIL(id = 500)
}
