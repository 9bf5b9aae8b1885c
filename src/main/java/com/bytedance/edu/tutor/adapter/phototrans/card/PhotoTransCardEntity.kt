/*
 * Card entity for MountSelectContent that sets up text-to-speech when built. The speech text is
 * the card text with configured word swaps applied. The swaps apply only when the text is
 * non-empty, the switch is on and wordClass has entries.
 */
package com.bytedance.edu.tutor.adapter.phototrans.card

import com.bytedance.edu.tutor.im.common.util.PhotoTtsTextMatcher
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.settings.PhotoTranslateTtsSettings
import com.bytedance.news.common.settings.SettingsManager

import hippo.message.ai_tutor_im.message.kotlin.MountSelectContent

class PhotoTransCardEntity : BaseCardItemEntity<MountSelectContent>() {
    init {
        var settings = SettingsManager.obtain(PhotoTranslateTtsSettings::class.java)
        // Settings are read once, at construction, and the lambda below captures this config.
        val config = settings.getPhotoTranslateTtsConfig()
        this@PhotoTransCardEntity.config{
            ttsConfig {
                ttsContent {
                    var text = this@PhotoTransCardEntity.content?.text ?: ""
                    if (text.isNotEmpty() && config.switch && config.wordClass.isNotEmpty()) {
                        for (word in config.wordClass) {
                            for(punctuation in PhotoTtsTextMatcher.getPunctuationList()) {
                                // Each originalText is swapped for newText only when a listed
                                // punctuation mark comes before it and a period follows it,
                                // matching case exactly. For example, with ',' and Mr→Mister,
                                // ",Mr." becomes ",Mister.".
                                text = text.replace((punctuation + word.originalText + "."), (punctuation + word.newText + "."),
                                    false)
                            }
                        }
                    }
                    text
                }
            }
            // This gets the unmodified card text, or empty when content is null.
            setContentTTS { this@PhotoTransCardEntity.content?.text ?: "" }
        }
    }
}
