/*
 * Adds a File extension property whose value comes from FileUtils2.fileExists.
 */
package com.bytedance.edu.tutor.files

import java.io.File

/**
 * Extension properties have no backing field, so each read calls fileExists again.
 */
val File.isValidFile: Boolean get() = FileUtils2.fileExists(this)
