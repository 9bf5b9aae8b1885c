/*
 * Holds one mutable, nullable File, which is null unless one is passed in.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

import java.io.File

internal class FileHolder(var file: File? = null)
