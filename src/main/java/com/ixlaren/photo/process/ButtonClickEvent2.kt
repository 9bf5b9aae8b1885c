/*
 * Button-press event; the album photo count is a string defaulting to "0", and the other fields
 * are optional.
 */
package com.ixlaren.photo.process

import com.bytedance.edu.tutor.camera.doc_scanner.ScanData

class ButtonClickEvent2(
    val buttonType: String,
    val albumPhotoNumber: String = "0",
    val count: Int = 0,
    val extraId: Long? = null,
    val scanData: ScanData? = null,

    ) : PhotoSearchEvent()
