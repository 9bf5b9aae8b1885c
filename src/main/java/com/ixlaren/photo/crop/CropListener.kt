package com.ixlaren.photo.crop

/** The crop page's host: a submitted crop goes on to the search. */
interface CropListener {
    fun onSubmit()
}
