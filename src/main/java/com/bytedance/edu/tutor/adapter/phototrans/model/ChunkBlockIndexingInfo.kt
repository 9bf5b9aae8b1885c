@file:JvmName("ChunkBlockIndexingInfo")

package com.bytedance.edu.tutor.adapter.phototrans.model

// Builds one paragraph item per sentence, pairing original and translated content.
fun ParagraphReadModelWrapper.toParagraphItems(): List<PhotoTransParagraphItemData> {
   val items  = mutableListOf<PhotoTransParagraphItemData>()
    // An empty sentenceResults gives an empty list. Every item takes the same source and target
    // language from paragraphResult.
    for (index in 0 until sentenceResults.size) {
        items.add(PhotoTransParagraphItemData(sentenceResults[index].oriContent, sentenceResults[index].content
            , paragraphResult.sourceLanguage,paragraphResult.targetLanguage))
    }
    return items

}
