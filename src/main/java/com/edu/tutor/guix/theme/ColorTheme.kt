package com.edu.tutor.guix.theme

/** The kit's theme colours; the same object the profile editor reads from `guix.utils`. */
typealias ColorTheme = com.edu.tutor.guix.utils.ColorTheme
