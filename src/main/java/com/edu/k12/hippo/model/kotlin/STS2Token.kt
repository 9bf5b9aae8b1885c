package com.edu.k12.hippo.model.kotlin

import java.io.Serializable

/** The STS2 credentials of a video upload; no caller reads its fields yet. */
class STS2Token : Serializable
