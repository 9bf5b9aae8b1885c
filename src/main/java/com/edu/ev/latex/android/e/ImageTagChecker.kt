/*
 * Reports an image missing when attrsMap lacks a non-empty "data-img" value.
 */
package com.edu.ev.latex.android.e

class ImageTagChecker {

    companion object {
        fun isImageMissing(tag: String, attrsMap: HashMap<String, String>): Boolean {
            return attrsMap["data-img"].isNullOrEmpty()
        }
    }

}
