/*
 * Decides whether finalText from photo translation TTS is blank or pure punctuation, and maps it
 * to replacement text through a list of original/new text relationships. Both lookups return the
 * first match's newText, or "" when none matches. The punctuation list is read from settings again
 * on each call, so config changes apply at once.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.settings.PhotoTranslateTtsMappingRelationship
import com.bytedance.edu.tutor.settings.PhotoTranslateTtsSettings
import com.ss.android.agilelogger.ALog

object PhotoTtsTextMatcher {
    public final fun isSpecialAudioText(finalText: kotlin.String): kotlin.Boolean {
        // True for blank text or text equal to a whole punctuation entry. A longer string that
        // merely contains punctuation gives false.
        var result = (finalText.isBlank() || getPunctuationList().contains(finalText));
        ALog.i("BaseIMViewModel_StreamEventHandler", "PHOTO_TRANS_TAG isSpecialAudioText value=${result}");
        return result;
    }

    /**
     * Matches text made of one punctuation entry followed by originalText. For example,
     * punctuation "," with originalText "ok" matches ",ok". The first relationship in list order
     * wins.
     */
    public final fun findSpecialPunctuation(wordClassList: List<PhotoTranslateTtsMappingRelationship>, finalText: kotlin.String): kotlin.String {
        for (relationship in wordClassList) {
            // Empty originals are skipped. Otherwise a bare punctuation mark would match them.
            if (relationship.originalText.length > 0) {
                for (punctuation in getPunctuationList()) {
                    if (((punctuation + relationship.originalText) == finalText)) {
                        ALog.i("BaseIMViewModel_StreamEventHandler", "PHOTO_TRANS_TAG isSpecialPunctuationText value=${relationship.newText}");
                        return relationship.newText;
                    }
                }
            }
        }
        return "";
    }

    /**
     * The first relationship whose non-empty originalText equals finalText exactly wins.
     */
    public final fun findExactPunctuation(wordClassList: List<PhotoTranslateTtsMappingRelationship>, finalText: kotlin.String): kotlin.String {
        for (relationship in wordClassList) {
            if ((relationship.originalText.length > 0) && (relationship.originalText == finalText)) {
                return relationship.newText;
            }
        }
        return "";
    }

    public final fun getPunctuationList(): List<kotlin.String> {
        return com.bytedance.news.common.settings.f.a(PhotoTranslateTtsSettings::class.java)
                .getPhotoTranslateTtsConfig()
                .punctuation;
    }
}
