/*
 * Subclasses FileProvider unchanged, so the update module has a provider class of its own.
 */
package com.bytedance.edu.tutor.middleware.update.updatesdk

import androidx.core.content.FileProvider

class AppUpdateFileProvider : FileProvider()
