/*
 * Maps each selectable TTS voice to its integer code, so a voice can travel as a Gson string or be
 * recovered from a raw Int. Each constant's @SerializedName text is the decimal form of its value.
 * findByValue repeats the same pairs in a when, so both routes resolve a code to the same
 * constant.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 音色类型
@RpcKeep
enum class TtsSpeechVoiceType(val value: Int) {
    /**
     * Codes are sparse and unordered, running from 1 to 701. Each annotation string must stay
     * identical to its constructor value, or JSON and findByValue will name different voices for
     * the same number.
     */
    @SerializedName("117") MagneticUncle(117), // 磁性大叔
    @SerializedName("129") RoughGentleman(129), // 粗犷大叔
    @SerializedName("700") CanCan_V2(700),     // 灿灿 V2
    @SerializedName("701") QingCang(701),      // 青苍
    @SerializedName("130") CharmingYouth(130),  // 魅力青年
    @SerializedName("123") SunnyYouth(123),    // 阳光青年
    @SerializedName("61") GeniusChild(61),     // 天赋少年
    @SerializedName("159") DandyYoungMan(159),  // 潇洒男声
    @SerializedName("107") DomineeringUncleQing(107), // 霸气大叔（青）
    @SerializedName("408") TranslatedMaleVoice(408),  // 译制男声
    @SerializedName("158") WiseElder(158),     // 睿智长者
    @SerializedName("403") ChickenSoupGirl(403),       // 鸡汤妹妹
    @SerializedName("157") LovingGrandma(157),  // 慈爱姥姥
    @SerializedName("1") UniversalFemaleVoice(1),  // 通用女声
    @SerializedName("2") UniversalMaleVoice(2),    // 通用男声
    @SerializedName("34") IntellectualSisterBilingual(34), // 知性姐姐-双语
    @SerializedName("5") LivelyFemaleVoice(5),     // 活泼女声
    @SerializedName("119") UniversalZhuiXu(119),
    @SerializedName("51") MilkyCuteBaby(51),      // 奶味萌娃
    @SerializedName("21") DongBeiLaoTie(21),      // 东北老铁
    @SerializedName("19") ChongqingXiaohuo(19),   // 重庆小伙
    @SerializedName("56") SunshineBoy(56),        // 阳光男声
    @SerializedName("504") DynamicMaleVoiceJackson(504), // 动力男声 Jackson
    @SerializedName("33") GentleBrother(33),      // 温柔哥哥
    @SerializedName("7") FriendlyFemaleVoice(7),   // 亲切女声
    @SerializedName("113") SweetPetShaoyu(113),    // 甜宠少御
    @SerializedName("115") AncientStyleShaoyu(115), // 古风少御
    @SerializedName("503") DynamicFemaleVoiceAriana(503), // 动力女声 Ariana
    /**
     * The semicolon closes the constant list; Kotlin needs it before the companion object can
     * follow.
     */
    @SerializedName("102") ElegantYoungMan(102);   // 儒雅青年

    companion object {
        @JvmStatic
        fun findByValue(value: Int): TtsSpeechVoiceType? = when(value) {
            // Every constant needs a branch here as well: a voice declared above but left out of
            // this when would be written by Gson yet come back null from this lookup. For example,
            // 503 returns DynamicFemaleVoiceAriana, while 3 falls through to else and returns
            // null.
            117 -> MagneticUncle
            129 -> RoughGentleman
            700 -> CanCan_V2
            701 -> QingCang
            130 -> CharmingYouth
            123 -> SunnyYouth
            61 -> GeniusChild
            159 -> DandyYoungMan
            107 -> DomineeringUncleQing
            408 -> TranslatedMaleVoice
            158 -> WiseElder
            403 -> ChickenSoupGirl
            157 -> LovingGrandma
            1 -> UniversalFemaleVoice
            2 -> UniversalMaleVoice
            34 -> IntellectualSisterBilingual
            5 -> LivelyFemaleVoice
            119 -> UniversalZhuiXu
            51 -> MilkyCuteBaby
            21 -> DongBeiLaoTie
            19 -> ChongqingXiaohuo
            56 -> SunshineBoy
            504 -> DynamicMaleVoiceJackson
            33 -> GentleBrother
            7 -> FriendlyFemaleVoice
            113 -> SweetPetShaoyu
            115 -> AncientStyleShaoyu
            503 -> DynamicFemaleVoiceAriana
            102 -> ElegantYoungMan
            else -> null
        }
    }
}
