/*
 * Closed base type for grid entries such as the add-more cell and selectable photos.
 */
package com.ixlaren.photo.album.model

sealed class AlbumItem
