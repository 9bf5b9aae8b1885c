/*
 * Sorts chat scenes and page-name strings into groups such as search results, oral evaluation and
 * the home page. A page name reaches a scene through sceneFromPageName. isSearchResultPage chains
 * that lookup into the searchResultScenes list. The other checks compare one scene or one name
 * directly. ChatSceneUtils repeats most checks as members, each forwarding to the top-level
 * function of the same name.
 */
package com.bytedance.edu.tutor.chat

/**
 * Only membership is tested. QAChat and PhotoTransDouBaoQa are not listed, so isSearchResultScene
 * gives false for them.
 */
private val searchResultScenes = listOf(
    // 单题小问
    ChatScene.SinglePageSearch,
    // 错题小问
    ChatScene.Correction,
    // 整页小问
    ChatScene.WholePageSearch,
    // 错题本
    ChatScene.WrongNoteBook,
    // 相似题
    ChatScene.SimilarChat
)

// 判断 ChatScene 是否属于 搜题-结果页（单页、单页小问、多页等）
fun isSearchResultScene(scene: ChatScene): Boolean {
    return searchResultScenes.contains(scene)
}

// 判断 ChatScene 是否属于 口语测评
fun isOralEvaluationPage(pageName: String?): Boolean {
    // This is a plain string match against "spoken_practice", so a null pageName gives false.
    return pageName == ChatScene.OralEvaluationChat.pageName
}

// 判断 ChatScene 是否属于 口语测评
fun isOralEvaluationScene(scene: ChatScene): Boolean {
    return scene == ChatScene.OralEvaluationChat
}

// 判断 ChatScene 是否属于 首页
fun isChatCoreScene(scene: ChatScene): Boolean {
    return scene == ChatScene.ChatCore
}

// 判断 ChatScene 是否属于 错题小问
fun isCorrectionScene(scene: ChatScene): Boolean {
    return scene == ChatScene.Correction
}

// 判断 pageName 是否属于 搜题-结果页（单页、单页小问、多页等）
fun isSearchResultPage(pageName: String?): Boolean {
    // A null name is answered with false here, before any lookup.
    if (pageName == null) {
        return false
    }
    // For example, "wrong_notebook" becomes WrongNoteBook, which is listed, so the result is true.
    // "ai_explanation" becomes PhotoTransDouBaoQa, which is not listed, so it is false. An
    // unmatched name becomes Unknown and gives false.
    return sceneFromPageName(pageName)?.let { isSearchResultScene(it) } ?: false
}

// 判断 ChatScene 是否属于 单题小问
fun isSinglePageSearchScene(scene: ChatScene): Boolean {
    return scene == ChatScene.SinglePageSearch
}

// 判断 ChatScene 是否属于 整页小问
fun isWholePageSearchScene(scene: ChatScene): Boolean {
    return scene == ChatScene.WholePageSearch
}

// 判断 ChatScene 是否属于 相似题
fun isSimilarChatScene(scene: ChatScene): Boolean {
    return scene == ChatScene.SimilarChat
}

/**
 * Maps a page name to a scene by comparing it with each entry's pageName in order. Null and
 * unmatched names, "unknown" among them, fall through to Unknown.
 */
fun sceneFromPageName(pageName: String?): ChatScene {
    return when (pageName) {
        ChatScene.ChatCore.pageName -> ChatScene.ChatCore
        ChatScene.QAChat.pageName -> ChatScene.QAChat
        // `when` takes the first match, so "photo_search_result" always yields WholePageSearch
        // here, even though SinglePageSearch has the same name.
        ChatScene.WholePageSearch.pageName -> ChatScene.WholePageSearch
        ChatScene.SinglePageSearch.pageName -> ChatScene.SinglePageSearch
        ChatScene.Correction.pageName -> ChatScene.Correction
        ChatScene.StoryChat.pageName -> ChatScene.StoryChat
        ChatScene.FunReadingChat.pageName -> ChatScene.FunReadingChat
        ChatScene.WritingChat.pageName -> ChatScene.WritingChat
        ChatScene.WrongNoteBook.pageName -> ChatScene.WrongNoteBook
        ChatScene.EnglishWritingChat.pageName -> ChatScene.EnglishWritingChat
        ChatScene.OralEvaluationChat.pageName -> ChatScene.OralEvaluationChat
        ChatScene.PhotoTransDouBaoQa.pageName -> ChatScene.PhotoTransDouBaoQa
        ChatScene.SimilarChat.pageName -> ChatScene.SimilarChat
        else -> ChatScene.Unknown
    }
}

// 目前所有页面均支持
fun supportsPage(pageName: String?): Boolean {
    val supportedPages = setOf(
        ChatScene.QAChat,
        ChatScene.ChatCore,
        ChatScene.WholePageSearch,
        ChatScene.SinglePageSearch,
        ChatScene.Correction,
        ChatScene.WrongNoteBook,
        ChatScene.WritingChat,
        ChatScene.OralEvaluationChat,
        ChatScene.PhotoTransDouBaoQa,
        ChatScene.SimilarChat
    )

    // The result does not depend on pageName, so null and unmatched names also get true.
    return true
}

/** The callers' form of the scene checks above: ChatSceneUtils.isChatCoreScene(scene) and so on. */
object ChatSceneUtils {
    /**
     * Each member calls the top-level function by its full package name. An unqualified call
     * inside the object would resolve to the member itself and recurse.
     */
    fun isSearchResultScene(scene: ChatScene) = com.bytedance.edu.tutor.chat.isSearchResultScene(scene)
    fun isOralEvaluationPage(pageName: String?) = com.bytedance.edu.tutor.chat.isOralEvaluationPage(pageName)
    fun isOralEvaluationScene(scene: ChatScene) = com.bytedance.edu.tutor.chat.isOralEvaluationScene(scene)
    fun isChatCoreScene(scene: ChatScene) = com.bytedance.edu.tutor.chat.isChatCoreScene(scene)
    fun isCorrectionScene(scene: ChatScene) = com.bytedance.edu.tutor.chat.isCorrectionScene(scene)
    fun isSearchResultPage(pageName: String?) = com.bytedance.edu.tutor.chat.isSearchResultPage(pageName)
    fun isSinglePageSearchScene(scene: ChatScene) = com.bytedance.edu.tutor.chat.isSinglePageSearchScene(scene)
    fun isWholePageSearchScene(scene: ChatScene) = com.bytedance.edu.tutor.chat.isWholePageSearchScene(scene)
    fun sceneFromPageName(pageName: String?) = com.bytedance.edu.tutor.chat.sceneFromPageName(pageName)
    /** The conversation's scene is the scene its page names. */
    fun toConversationScene(pageName: String?) = com.bytedance.edu.tutor.chat.sceneFromPageName(pageName)
    fun supportsPage(pageName: String?) = com.bytedance.edu.tutor.chat.supportsPage(pageName)
}
