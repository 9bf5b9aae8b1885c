/*
 * Enumerates the business scenes 0 to 20 that a tutor request can belong to. Each constant's Int
 * value, its Gson digit name and its findByValue branch must stay in step; adding a scene means
 * updating all three, or JSON parsing and lookup by code will disagree.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BizScenes(val value: Int) {
    // 不知道啥场景，详见logid溯源
    @SerializedName("0")
    Unknown(0),
    //智能互动白板
    @SerializedName("1")
    IntelligentLesson(1),
    //助教精讲场景
    @SerializedName("2")
    AssistantAnswer(2),
    //tmp写作fs知识引导
    @SerializedName("3")
    WritingGuidance(3),
    //母常对聊二期场景
    @SerializedName("4")
    IntegratedChat(4),
    //初中问答场景
    @SerializedName("5")
    MiddleSchoolQA(5),
    //小学问答场景
    @SerializedName("6")
    PrimarySchoolQA(6),
    //兴趣读场景
    @SerializedName("7")
    InterestReading(7),
    //百科绘本场景
    @SerializedName("8")
    StoryPedia(8),
    //吹水问答场景
    @SerializedName("9")
    KnowledgeQa(9),
    //英语学场景
    @SerializedName("10")
    EnglishPractice(10),
    //E端通用场景
    @SerializedName("11")
    GuideQa(11),
    //口语X场景
    @SerializedName("12")
    SpokenEnglish(12),
    //拍照翻译RTC场景
    @SerializedName("13")
    PicTranslate(13),
    //通用拍照RTC场景
    @SerializedName("14")
    GeneralVision(14),
    //通用RTC场景
    @SerializedName("15")
    RtcDefault(15),
    //RTC-妙办公场景
    @SerializedName("16")
    RtcMia(16),
    //RTC-doubao-直播辅导场景
    @SerializedName("17")
    RtcLiveTutor(17),
    //RTC-doubao-线上直播，同17
    @SerializedName("18")
    RtcLiveTutorProd(18),
    //rtc精讲
    @SerializedName("19")
    RtcAiLesson(19),
    //AI精讲UGC生产侧
    @SerializedName("20")
    AiLessonUgcProduction(20);
    

    companion object {
        /**
         * findByValue is a plain when over each code, so it returns null for anything outside 0 to
         * 20, for example 21; that null is not mapped to Unknown here, so callers must handle it.
         */
        @JvmStatic
        fun findByValue(value: Int): BizScenes? = when (value) {
            // Code 0 maps to Unknown, a real constant distinct from the null returned for unlisted
            // codes.
            0 -> BizScenes.Unknown
            1 -> BizScenes.IntelligentLesson
            2 -> BizScenes.AssistantAnswer
            3 -> BizScenes.WritingGuidance
            4 -> BizScenes.IntegratedChat
            5 -> BizScenes.MiddleSchoolQA
            6 -> BizScenes.PrimarySchoolQA
            7 -> BizScenes.InterestReading
            8 -> BizScenes.StoryPedia
            9 -> BizScenes.KnowledgeQa
            10 -> BizScenes.EnglishPractice
            11 -> BizScenes.GuideQa
            12 -> BizScenes.SpokenEnglish
            13 -> BizScenes.PicTranslate
            14 -> BizScenes.GeneralVision
            15 -> BizScenes.RtcDefault
            16 -> BizScenes.RtcMia
            // Codes 17 and 18 are separate constants, so a check for RtcLiveTutor alone does not
            // match RtcLiveTutorProd.
            17 -> BizScenes.RtcLiveTutor
            18 -> BizScenes.RtcLiveTutorProd
            19 -> BizScenes.RtcAiLesson
            20 -> BizScenes.AiLessonUgcProduction
            else -> null
        }
    }

}
