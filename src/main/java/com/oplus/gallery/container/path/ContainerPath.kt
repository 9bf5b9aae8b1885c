/*
 * Turns a zero-based item index into a one-based directory item path.
 */
package com.oplus.gallery.container.path

object ContainerPath {

    fun toItemPath(itemIndex: Int): String {
        // Index 0 yields Container:Directory[1]/Container:Item.
        return "Container:Directory[${itemIndex + 1}]/Container:Item"
    }
}
