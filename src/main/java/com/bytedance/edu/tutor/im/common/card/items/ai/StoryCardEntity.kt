/*
 * Builds the spoken option list for a story card during configuration, keeping in step with the
 * card's display: indices 0 to 2 add their titles, and any higher index only flags that the button
 * text is appended once at the end.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.StoryContent

class StoryCardEntity : BaseCardItemEntity<StoryContent>() {
  init {
    config {
      setOptionsTTS {
        val ttsList = mutableListOf<String>()
        var hasNext = false
        // Titles of the shown stories, plus the button text when more exist
        content?.story?.forEachIndexed { index, storyContent ->
          if (index > 2) {
            hasNext = true
          } else {
            ttsList.add(storyContent.title ?: "")
          }
        }
        if (hasNext) {
          ttsList.add(content?.button?.optCont ?: "")
        }
        ttsList
      }
    }
  }
}
