package com.edu.ev.latex.android.image

import com.edu.ev.latex.android.b.ImageTapHandler

/** What a markdown view tells when one of its images is tapped: the image spans' tap handler. */
typealias TutorImageListener = ImageTapHandler
