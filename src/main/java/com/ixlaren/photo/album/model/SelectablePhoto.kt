/*
 * A picker photo record whose equality compares id, path, selected flag, disabled flag and album
 * name, but not the date taken.
 */
package com.ixlaren.photo.album.model

open class SelectablePhoto(
    var photoId: Int? = 0,
    var path: String? = null,
    var selected: Boolean = false,
    var disabled: Boolean = false,
    var dateTaken: Long = 0,
    var albumName: String = "") : AlbumItem() {
    /**
     * List lookups such as contains and lastIndexOf use this, so two records for the same file do
     * not match if their selected or disabled flags differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SelectablePhoto
        if (photoId != other.photoId) return false
        if (path != other.path) return false
        if (selected != other.selected) return false
        if (disabled != other.disabled) return false
        if (albumName != other.albumName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = photoId ?: 0
        result = 31 * result + (photoId ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + selected.hashCode()
        result = 31 * result + albumName.hashCode()
        return result
    }
}
