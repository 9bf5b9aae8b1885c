package com.edu.tutor.business.hybrid.utils

import java.io.File
import java.security.MessageDigest

object Md5Utils {
    /** Lowercase hex MD5 of the file's bytes. */
    fun getMd5(file: File): String =
        MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
