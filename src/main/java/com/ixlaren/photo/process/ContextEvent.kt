/*
 * PhotoSearchEvent carrying an Android Context, which may be null.
 */
package com.ixlaren.photo.process

import android.content.Context

class ContextEvent(val context: Context? = null) : PhotoSearchEvent()
