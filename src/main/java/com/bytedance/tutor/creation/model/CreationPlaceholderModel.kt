package com.bytedance.tutor.creation.model

/** The item of the creation home's tool list while the tools are still loading. */
class CreationPlaceholderModel
