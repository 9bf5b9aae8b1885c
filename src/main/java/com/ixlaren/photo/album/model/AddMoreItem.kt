/*
 * The single "add more" entry shown among the album items.
 */
package com.ixlaren.photo.album.model

object AddMoreItem : AlbumItem()
