/*
 * Scores a reading of a known English script from a WAV file using the Speech SDK's pronunciation
 * assessment, and produces accuracy, fluency and completeness marks plus a styled transcript.
 * configure must run first: both entry points return with no result while the key, the region or
 * the SpeechConfig is missing. release nulls the SpeechConfig, after which every event handler
 * returns early and no callback fires. assessPronunciation collects word results per recognized
 * segment in onFinalResult and scores them in onSessionStopped, while startLargeFileAssessment
 * parses each segment's JSON and scores when the canceled event fires. Both align script and
 * recognized words with a diff, then call back with a flag that turns false when a sum, count or
 * match total is zero.
 */
package com.renvenia.speech.lib.middleware_oral_evaluation_impl.core

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.UnderlineSpan
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.JsonUtils
import com.bytedance.lynx.webview.util.DebugFlags
import com.renvenia.m.lib.tutor_log_lib.TutorILog
import com.renvenia.speech.lib.middleware_oral_evaluation_api.model.OralEvaluationResult
import com.renvenia.speech.lib.middleware_oral_evaluation_api.model.WordInfo
import com.renvenia.speech.lib.middleware_oral_evaluation_api.util.RandomRanges
import com.renvenia.speech.lib.middleware_oral_evaluation_impl.result.OralWord
import com.github.difflib.DiffUtils
import com.github.difflib.patch.DeltaType
import com.github.difflib.patch.Patch
import com.microsoft.cognitiveservices.speech.CancellationReason
import com.microsoft.cognitiveservices.speech.PronunciationAssessmentConfig
import com.microsoft.cognitiveservices.speech.PronunciationAssessmentGradingSystem
import com.microsoft.cognitiveservices.speech.PronunciationAssessmentGranularity
import com.microsoft.cognitiveservices.speech.PronunciationAssessmentResult
import com.microsoft.cognitiveservices.speech.PropertyId
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SessionEventArgs
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.microsoft.cognitiveservices.speech.util.EventHandler
import jakarta.json.Json
import jakarta.json.JsonArray
import jakarta.json.JsonObject
import jakarta.json.JsonReader
import java.io.StringReader
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Holds one SpeechConfig at a time; each assessment builds its own recognizer and keeps its
 * running totals in locals, so several assessments may share this instance's configuration.
 */
class OralEvaluator {
    
    /**
     * Nullable on purpose: the handlers test it for null to drop results that arrive after
     * release.
     */
    private var speechConfig: SpeechConfig? = null
    private var subscriptionKey: String = ""
    private var serviceRegion: String = ""
    /**
     * Passed as the fourth PronunciationAssessmentConfig argument, and in startLargeFileAssessment
     * it also decides whether the script diff is run.
     */
    private var alignWords: Boolean = false
    
    // 配置方法
    fun configure(
        key: String,
        region: String,
        alignWords: Boolean
    ) {
        this.subscriptionKey = key
        this.serviceRegion = region
        this.alignWords = alignWords
        // Logging is set up here, so the TutorILog calls in the handlers assume configure ran
        // first.
        TutorILog.init(
            AppContext.getContext(),
            DebugFlags.createConfig(AppContext.getContext()),
            false
        )
        // Closes any earlier config before replacing it, so calling configure again does not leave
        // the old one open.
        speechConfig?.close()
        speechConfig = SpeechConfig.fromSubscription(key, region)
    }
    
    // 检查配置是否完整
    private fun isNotReady(): Boolean {
        // True when configure has not run or release has since nulled the config. Both entry
        // points then return without invoking the callback.
        return subscriptionKey.isEmpty() || serviceRegion.isEmpty() || speechConfig == null
    }
    
    /**
     * Starts recognition and returns at once. The callback is invoked later on an SDK event
     * thread, and only if the session stops while the config is still set.
     */
    fun assessPronunciation(
        file: String,
        scriptText: String,
        function: (OralEvaluationResult, Boolean) -> Unit
    )  {
        if (isNotReady()) {
            return
        }
        // An empty path or script also returns silently, so the caller gets no callback in this
        // case either.
        if (file.isEmpty() || scriptText.isEmpty()) {
            return
        }

        // Passed by value into onSessionStopped, which downgrades its own copy; this val always
        // stays true.
        val isNormalFinish = true
        // Single-element arrays act as mutable boxes. onFinalResult updates them once per segment
        // and onSessionStopped reads the totals from the same instances.
        val count = intArrayOf(0)
        val resultText = SpannableStringBuilder("")

        // The input must be a WAV file; recognition runs in en-US regardless of the script.
        val audioConfig = AudioConfig.fromWavFileInput(file)
        val speechRecognizer = SpeechRecognizer(speechConfig, "en-US", audioConfig)

        // 初始化发音评估配置
        val pronunciationConfig: PronunciationAssessmentConfig = PronunciationAssessmentConfig(
            scriptText,
            PronunciationAssessmentGradingSystem.HundredMark,
            PronunciationAssessmentGranularity.Phoneme,
            alignWords)
        pronunciationConfig.enableProsodyAssessment()
        pronunciationConfig.applyTo(speechRecognizer)
        // The config is closed right after applyTo, before recognition starts.
        pronunciationConfig.close()

        val recognizedWords = mutableListOf<String>()
        val pronWords = mutableListOf<OralWord>()

        // [0]: 所有词的时长总和  [1]: 无错误词的时长总和(每个词 +10)
        val totalDurations = LongArray(2)
        // [0]: 第一个词的起点  [1]: 最后一个词的终点(+10)
        val offsets = LongArray(2)
        // 加权准确率总和
        val totalAccuracyScore = DoubleArray(1)
        // 每段识别出的词数
        val chunks = mutableListOf<Int>()
        // Filled by onSessionStopped with one entry per word appended to the transcript, flagged
        // true for mispronounced or omitted words.
        val listWordInfo  = mutableListOf<WordInfo>()

        // 监听最终完整事件
        speechRecognizer.recognized.addEventListener { s, e -> onFinalResult(e, count, chunks, pronWords, recognizedWords, totalAccuracyScore, totalDurations, offsets) }

        // 监听SessionStopped(停止事件)
        speechRecognizer.sessionStopped.addEventListener { s, e -> onSessionStopped(
            speechRecognizer,
            totalAccuracyScore,
            totalDurations,
            isNormalFinish,
            recognizedWords,
            offsets,
            pronWords,
            resultText,
            scriptText,
            function,
            listWordInfo
        )
            // The recognizer is closed off its own event thread once the session has ended.
            Thread {
                // Closing happens on a new thread after onSessionStopped has delivered the result,
                // so the handler does not close the recognizer that is running it.
                speechRecognizer.close()
                audioConfig.close()
            }.start()
        }

        // Not awaited: the method returns before any audio is processed.
        speechRecognizer.startContinuousRecognitionAsync()

    }

    /**
     * Runs once per recognized segment and folds that segment's words into the shared totals.
     * Segments arrive in audio order, so offsets[1] ends up at the end of the last kept word.
     */
    private fun onFinalResult(
        e: SpeechRecognitionEventArgs,
        count: IntArray,
        chunks: MutableList<Int>,
        pronWords: MutableList<OralWord>,
        recognizedWords: MutableList<String>,
        totalAccuracyScore: DoubleArray,
        totalDurations: LongArray,
        offsets: LongArray
    ) {
        TutorILog.d("Final result speechConfig == null: " + (speechConfig == null));
        // Stops accumulating once release has nulled the config.
        if (speechConfig == null) {
            return
        }
        // NoMatch and other reasons carry no assessment, so they add nothing to the totals.
        if (e.result.reason != ResultReason.RecognizedSpeech) {
            return
        }
        var text = e.result.text
        TutorILog.d("Final result received: $text")

        val pronResult = PronunciationAssessmentResult.fromResult(e.result)
        count[0] += 1

        // 分段的打分结果
        TutorILog.d("分段打分(第${count[0]}段):" + "\n" +
                "总分/pronunciationScore: ${pronResult.getPronunciationScore()}" + "\n" +
                "准确性评分/accuracyScore: ${pronResult.getAccuracyScore()}" + "\n" +
                "完整性评分/completenessScore: ${pronResult.getCompletenessScore()}" + "\n" +
                "Pronunciation score: ${pronResult.pronunciationScore}" + "\n" +
                "韵律评分/prosodyScore: ${pronResult.prosodyScore}" + "\n" +
                "词汇用法的熟练程度评分/vocabularyScore: ${pronResult.contentAssessmentResult?.vocabularyScore}" + "\n" +
                "语法和句子模式的正确性评分/grammarScore: ${pronResult.contentAssessmentResult?.grammarScore}" + "\n" +
                "主题的理解和参与程度评分/topicScore: ${pronResult.contentAssessmentResult?.topicScore}" + "\n" +
                "流畅性评分/fluencyScore: ${pronResult.getFluencyScore()}" + "\n" )

        // The raw JSON is only logged on this path; the word data comes from
        // PronunciationAssessmentResult.
        val jString: String? = e.result.properties.getProperty(PropertyId.SpeechServiceResponse_JsonResult)
        TutorILog.d("返回结果 jString: $jString");

        // Records the segment's word count including omitted words.
        chunks.add(pronResult.words.size)
        // Omitted words have no audio, so they are skipped here; the script diff in
        // onSessionStopped adds them back.
        pronResult.words.withIndex().forEach { (index,wordResult) ->
            if ("Omission" == wordResult.errorType) {
                return@forEach
            }
            val word = wordResult.word
            val errorType = wordResult.errorType
            val accuracyScore = wordResult.accuracyScore
            // SDK offsets and durations are in 100-nanosecond ticks; dividing by 10000 gives
            // milliseconds, e.g. 3,000,000 ticks becomes 300 ms.
            val duration = wordResult.duration /10000
            val offset = wordResult.offset /10000
            // Marks the segment's last word so getTerminator gives it a period. The index counts
            // omitted words too, so if a segment ends with an omission none of its kept words is
            // marked.
            val isValid: Boolean = index==pronResult.words.size-1
            val pronWord = OralWord(word, errorType, accuracyScore, duration, offset, isValid)
            pronWords.add(pronWord)
            recognizedWords.add(pronWord.word)
            // Duration-weighted accuracy: words of 300 ms at 90 and 200 ms at 60 add 39000 here
            // and 500 to totalDurations[0], for an average of 78.
            totalAccuracyScore[0] += pronWord.duration * pronWord.accuracyScore
            totalDurations[0] += pronWord.duration
            if ("None" == pronWord.errorType) {
                // Only error-free words count toward fluency, each padded by 10 ms.
                totalDurations[1] += pronWord.duration + 10
            }
            // Overwritten for every kept word, so after the last segment it holds the end of the
            // final word plus 10 ms.
            offsets[1] = pronWord.offset + pronWord.duration + 10
        }

        TutorILog.d("pronWords: ${pronWords.joinToString(",")}");
        TutorILog.d("recognizedWords: ${recognizedWords.joinToString(",")}");
        TutorILog.d("totalAccuracyScore: ${totalAccuracyScore.joinToString(",")}");
        TutorILog.d("totalDurations: ${totalDurations.joinToString(",")}");
        TutorILog.d("offsets: ${offsets.joinToString(",")}");
    }

    /**
     * Turns the totals into three scores, aligns script and recognized words, builds the
     * transcript and calls onResult exactly once, unless the config was released.
     */
    private fun onSessionStopped(
        speechRecognizer: SpeechRecognizer,
        totalAccuracyScore: DoubleArray,
        totalDurations: LongArray,
        isNormalFinish: Boolean,
        recognizedWords: MutableList<String>,
        offsets: LongArray,
        pronWords: MutableList<OralWord>,
        resultText: SpannableStringBuilder,
        scriptText: String,
        onResult: (OralEvaluationResult, Boolean) -> Unit,
        listWordInfo: MutableList<WordInfo>
    ) {
        // Local copy so each failed check below can downgrade the flag.
        var isNormalFinish1 = isNormalFinish
        TutorILog.d(" 微软SDK 执行结束 Session stopped.  speechConfig == null "+(speechConfig==null))
        if(speechConfig==null){
            return
        }
        // File input stops on its own; this call also asks the recognizer to stop.
        speechRecognizer.stopContinuousRecognitionAsync()


        // Zero speech or zero weighted accuracy marks the run as not normal, although scores are
        // still reported.
        if (totalAccuracyScore[0] == 0.0 || totalDurations[0] == 0L) {
            isNormalFinish1 = false
        }
        // Weighted mean from onFinalResult. With no duration the value from
        // RandomRanges.fallbackScore() is used instead, and an exact 0 is raised to 10.
        var accuracyScore =
            if (totalDurations[0] <= 0) RandomRanges.fallbackScore() * 1.0 else totalAccuracyScore[0] / totalDurations[0]
        if (accuracyScore == 0.0) {
            accuracyScore = 10.0
        }

        // Holds whether any word was recognized; without one the fluency span cannot be measured.
        val recyclerView = recognizedWords.size>0
        var fluencyScore = 0.0
        if (recyclerView) {
            // The span runs from the first kept word's start to offsets[1]. For example, two
            // error-free words at 1000 ms (300 ms long) and 1500 ms (200 ms long) give 520 / (1710
            // - 1000) * 100, about 73.2.
            offsets[0] = pronWords[0].offset
            fluencyScore =
                if ((offsets[1] - offsets[0]) <= 0) RandomRanges.fallbackScore() * 1.0 else totalDurations[1].toDouble().div((offsets[1] - offsets[0])) * 100
        } else {
            isNormalFinish1 = false
        }
        // The 10 ms padding can push the ratio past 100, so it is capped here.
        if (fluencyScore > 100) {
            fluencyScore = 100.0
        }
        // Also reached when nothing was recognized, so that case reports 10.
        if (fluencyScore == 0.0) {
            fluencyScore = 10.0
        }

        // The default locale is used for lowercasing, while the recognized words are compared
        // exactly as the SDK returned them.
        val lowerCaseScript = scriptText.lowercase(Locale.getDefault())
        // Script words are lowercased, split on runs of whitespace and stripped of leading and trailing
        // punctuation so they compare with the recognizer's words. Only trailing empty entries are
        // dropped, so a token of punctuation alone stays as an empty string and counts in
        // scriptWords.size.
        val scriptWords: MutableList<String> = lowerCaseScript.trim().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
            .map { it.replace("^\\p{Punct}+|\\p{Punct}+$".toRegex(), "") }.toMutableList()
        // The last argument keeps EQUAL deltas in the patch, so the loop below sees every word of
        // both lists in order.
        val diff = DiffUtils.diff(scriptWords, recognizedWords, true)
        val finalWords = mutableListOf<OralWord>()
        // Index into recognizedWords and pronWords, which grow in step; it advances only on
        // target-side words.
        var i = 0
        // Number of script words matched exactly, used for completeness.
        val number = intArrayOf(0)
        for (delta in diff.deltas) {
            if (delta.type == DeltaType.EQUAL) {
                for (j in i until i + delta.source.size()) {
                    finalWords.add(pronWords[j])
                }
                // For EQUAL deltas source and target sizes are the same, so i stays aligned with
                // pronWords.
                i += delta.target.size()
                number[0] += delta.target.size()
            }
            // Script words with no match become omission entries. A CHANGE emits its omissions
            // before its insertions, so "the cat sat" read as "the bat sat" yields the, cat
            // (omission), bat (insertion), sat.
            if (delta.type == DeltaType.DELETE || delta.type == DeltaType.CHANGE) {
                for (word in delta.source.lines) {
                    finalWords.add(OralWord(word, "Omission"));
                }
            }
            if (delta.type == DeltaType.INSERT || delta.type == DeltaType.CHANGE) {
                for (j in i until i + delta.target.size()) {
                    val insertWord = pronWords[j]
                    // Changes the shared OralWord in place, so the object in pronWords now reports
                    // Insertion as well.
                    insertWord.errorType = "Insertion"
                    finalWords.add(insertWord);
                }
                i += delta.target.size()
            }
        }

        // No matched words, or a script made only of whitespace, marks the run as not normal.
        if (number[0] == 0 || scriptWords.isEmpty()) {
            isNormalFinish1 = false
        }
        // Share of script words matched: 2 of 3 gives 66.67. An empty script list takes the
        // fallback value instead, and 0 becomes 10.
        var completenessScore =
            (if (scriptWords.isEmpty()) RandomRanges.fallbackScore() * 1.0 else number[0] * 1.0 / scriptWords.size) * 100
        if (completenessScore == 0.0) {
            completenessScore = 10.0
        }

        TutorILog.d("\n计算得分:\n准确性评分/accuracyScore: $accuracyScore\n完整性评分/completenessScore: $completenessScore\n流畅性评分/fluencyScore: $fluencyScore\n")


        //具体细节
        TutorILog.d("具体细节:" + "\n")
        // Builds the transcript and word list in aligned order; error types other than the four
        // handled below add nothing to either.
        for (finalWord in finalWords) {
            TutorILog.d("finalWords: word: ${finalWord.word}\taccuracy score: ${finalWord.accuracyScore}\terror type: ${finalWord.errorType}")
            when(finalWord.errorType){
                "None"->{
                    resultText.append(finalWord.word + getTerminator(finalWord))
                    listWordInfo.add(WordInfo(finalWord.word,false))
                }
                // 发音错误 红色加下划线
                "Mispronunciation" ->{
                    // Mispronounced words are painted red and underlined through an UnderlineSpan
                    // whose paint is overridden.
                    val redSpannable = SpannableString(finalWord.word)
                    redSpannable.setSpan(object : UnderlineSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.RED
                            ds.isUnderlineText = true
                        }
                    }, 0, finalWord.word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    resultText.append(redSpannable).append( getTerminator(finalWord))
                    listWordInfo.add(WordInfo(finalWord.word,true))
                }
                //缺失 红色加下划线
                "Omission" ->{
                    // Omitted script words get the same red underline, so in this path they look
                    // the same as mispronounced words.
                    val redSpannable = SpannableString(finalWord.word)
                    redSpannable.setSpan(object : UnderlineSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.RED
                            ds.isUnderlineText = true
                        }
                    }, 0, finalWord.word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    resultText.append(redSpannable).append( getTerminator(finalWord))
                    listWordInfo.add(WordInfo(finalWord.word,true))
                }
                //插入 正常
                "Insertion" ->{
                    resultText.append(finalWord.word + getTerminator(finalWord))
                    listWordInfo.add(WordInfo(finalWord.word,false))
                }
                else ->{

                }
            }
        }

        TutorILog.d(" ========================accuracyScore=$accuracyScore" +
                "  accuracyScore * 0.5=${accuracyScore * 0.5}")
        TutorILog.d(" ========================fluencyScore=${fluencyScore}" +
                "  fluencyScore * 0.5=${fluencyScore * 0.5}")
        TutorILog.d(" ========================completenessScore=${completenessScore}" +
                "  completenessScore * 0.5=${completenessScore * 0.5}")

        // Accuracy weighs half and the other two a quarter each: 78, 73.2 and 66.67 give 39 + 18.3
        // + 16.67 = 73.97.
        val totalScore1Double = accuracyScore * 0.5 + fluencyScore * 0.25 + completenessScore * 0.25

        TutorILog.d(" ========================totalScore1=${totalScore1Double}")

        // roundToInt rounds to the nearest integer, so 73.97 is reported as 74.
        val totalScore1Int = totalScore1Double.roundToInt()
        val accuracyScoreInt = accuracyScore.roundToInt()
        val fluencyScoreInt = fluencyScore.roundToInt()
        val completenessScoreInt = completenessScore.roundToInt()

        // The callback gets a copy, so later use of resultText does not change the delivered text.
        val spannableStringBuilderCopy = SpannableStringBuilder(resultText)
        onResult(
            OralEvaluationResult(
            totalScore1Int,
                accuracyScoreInt,
                fluencyScoreInt,
                completenessScoreInt,
                spannableStringBuilderCopy,
                scriptText,
                listWordInfo),
            isNormalFinish1)
    }

    /**
     * Blocks until recognition has started and returns the recognizer, or null when not configured
     * or given an empty path or script. Results come later through the canceled handler, which
     * computes the scores and calls the callback.
     */
    fun startLargeFileAssessment(
        file: String,
        scriptText: String,
        function: (OralEvaluationResult, Boolean) -> Unit
    ): SpeechRecognizer? {
        TutorILog.d("startPronunciationByLargeFile--->file==$file" + " scriptText=$scriptText")
        if (isNotReady()) {
            return null
        }
        if (file.isEmpty() || scriptText.isEmpty()) {
            return null
        }
        // These vars are captured and changed by the event lambdas below, which run on SDK threads
        // after this method returns.
        var isNormalFinish = true
        var count = 0
        var resultText = SpannableStringBuilder("")
        val audioInput: AudioConfig = AudioConfig.fromWavFileInput(file)
        val reco = SpeechRecognizer(speechConfig, "en-US", audioInput)
        // Recognized words taken from the JSON, used as the target side of the script diff.
        val referenceText = mutableListOf<String>()
        val pronunciationResultText = mutableListOf<OralWord>()
        // A var because, without alignWords, it is replaced by pronunciationResultText itself.
        var finalWords: MutableList<OralWord> = mutableListOf<OralWord>()
        // One fluency score per segment. The fluency loop pairs fluency_scores[i] with
        // durations[i], so the two lists line up only while each result carries one NBest entry.
        val fluency_scores = mutableListOf<Double>()
        val prosody_scores = mutableListOf<Double>()
        val durations: MutableList<Long> = mutableListOf<Long>()

        //监听事件
        reco.recognized.addEventListener(
            EventHandler { s, e ->
                TutorILog.d("ContinuousFile--->recognized=--->e.result.reason=" + e.result.reason + " speechConfig == null "+(speechConfig==null))
                // Drops segments that arrive after release.
                if(speechConfig==null){
                    return@EventHandler
                }
                // Only RecognizedSpeech segments add scores; NoMatch is logged and skipped.
                if (e.result.reason == ResultReason.RecognizedSpeech) {
                    count += 1
                    val pronResult = PronunciationAssessmentResult.fromResult(e.result)
                    TutorILog.d("ContinuousFile--->recognized=--->pronResult=${JsonUtils.toJson(pronResult)}}")
                    //分段的打分结果
                    TutorILog.d("分段结果(第${count}段):" + "\n" +
                            "Text==${e.result.text}" + "\n" +
                            "准确性评分/accuracyScore: ${pronResult.getAccuracyScore()}" + "\n" +
                            "完整性评分/completenessScore: ${pronResult.getCompletenessScore()}" + "\n" +
                            "韵律评分/prosodyScore: ${pronResult.getProsodyScore()}" + "\n" +
                            "Pronunciation score: ${pronResult.pronunciationScore}" + "\n" +
                            "词汇用法的熟练程度评分/vocabularyScore: ${pronResult.contentAssessmentResult?.vocabularyScore}" + "\n" +
                            "语法和句子模式的正确性评分/grammarScore: ${pronResult.contentAssessmentResult?.grammarScore}" + "\n" +
                            "主题的理解和参与程度评分/topicScore: ${pronResult.contentAssessmentResult?.topicScore}" + "\n" +
                            "流畅性评分/fluencyScore: ${pronResult.getFluencyScore()}" + "\n" )
                    fluency_scores.add(pronResult.fluencyScore)
                    prosody_scores.add(pronResult.prosodyScore)

                    val jString = e.result.properties.getProperty(PropertyId.SpeechServiceResponse_JsonResult)
                    TutorILog.d("ContinuousFile--->jString==$jString")
                    // The JSON is parsed directly because this path needs per-word Duration values
                    // and the NBest list.
                    val jReader: JsonReader = Json.createReader(StringReader(jString))
                    val jObject: JsonObject = jReader.readObject()
                    jReader.close()

                    // Every NBest entry is read, so more than one entry per segment would add its
                    // words more than once.
                    val nBestArray: JsonArray = jObject.getJsonArray("NBest")
                    for (i in 0 until nBestArray.size) {
                        val details: JsonObject = nBestArray.getJsonObject(i)
                        // Raw JSON Duration, summed without unit conversion; only its ratios are
                        // used in the fluency average.
                        var durationSum = 0L
                        val words: JsonArray = details.getJsonArray("Words")

                        for (j in 0 until words.size) {
                            val wordObject: JsonObject = words.getJsonObject(j)
                            referenceText.add(wordObject.getString("Word"))
                            durationSum += wordObject.getJsonNumber("Duration").longValue()
                            val pronObject: JsonObject = wordObject.getJsonObject("PronunciationAssessment")
                            // Offset and duration are zero and isValid is false, so getTerminator
                            // gives every parsed word a trailing space.
                            val pronWord = OralWord(
                                wordObject.getString("Word"),
                                pronObject.getString("ErrorType"),
                                pronObject.getJsonNumber("AccuracyScore").doubleValue(),
                                0L,
                                0L,
                                false)

                            pronunciationResultText.add(pronWord)

                        }
                        // One total per NBest entry, later used as the weight for that segment's
                        // fluency score.
                        durations.add(durationSum)
                    }
                }
                else if (e.result.reason == ResultReason.NoMatch) {
                    TutorILog.d("NOMATCH: Speech could not be recognized.");
                }
            }
        )
        // Scoring runs here, for every cancellation reason; only Error gets its code and details
        // logged. With WAV file input the SDK also raises this event when it reaches the end of
        // the file.
        reco.canceled.addEventListener(
            EventHandler { s, e ->
                TutorILog.d("CANCELED: Reason==${e.reason}" + " speechConfig == null "+(speechConfig==null))
                if(speechConfig==null){
                    return@EventHandler
                }
                if (e.reason == CancellationReason.Error) {
                    TutorILog.d("CANCELED: ErrorCode=" + e.errorCode)
                    TutorILog.d("CANCELED: ErrorDetails=" + e.errorDetails)
                    TutorILog.d("CANCELED: Did you update the subscription info?")
                }
                // Requests recognition to stop, then the collected lists are scored.
                reco.stopContinuousRecognitionAsync()
                val lowerCaseScript = scriptText.lowercase(Locale.getDefault())
                val scriptWords: MutableList<String> = lowerCaseScript.trim().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                    .map { it.replace("^\\p{Punct}+|\\p{Punct}+$".toRegex(), "") }.toMutableList()
                // With alignWords the script diff marks omissions and insertions as in
                // onSessionStopped; without it the SDK's own error types are used unchanged.
                if (alignWords) {
                    var idx = 0
                    // referenceText is compared as returned, while scriptWords are lowercased and
                    // stripped of punctuation.
                    val diff: Patch<String> = DiffUtils.diff(scriptWords, referenceText, true)
                    for (delta in diff.deltas) {
                        if (delta.type == DeltaType.EQUAL) {
                            for (i in idx until idx + delta.source.size()) {
                                finalWords.add(pronunciationResultText[i])
                            }
                            // EQUAL deltas have equal source and target sizes, so idx stays
                            // aligned with pronunciationResultText.
                            idx += delta.target.size()
                        }
                        if (delta.type == DeltaType.DELETE || delta.type == DeltaType.CHANGE) {
                            for (word in delta.source.lines) {
                                finalWords.add(OralWord(word,"Omission"));
                            }
                        }
                        if (delta.type == DeltaType.INSERT || delta.type == DeltaType.CHANGE) {
                            for (i in idx until idx + delta.target.size()) {
                                val insertWord: OralWord = pronunciationResultText[i]
                                // Modifies the shared OralWord in place, so
                                // pronunciationResultText sees the Insertion type as well.
                                insertWord.errorType = "Insertion"
                                finalWords.add(insertWord)
                            }
                            idx += delta.target.size()
                        }
                    }
                }
                else {
                    // Shares the list rather than copying it.
                    finalWords = pronunciationResultText
                }

                //计算准确性
                var accuracyTotalScore = 0.0
                // Counts every word except insertions, omissions included.
                var accuracyWordCount = 0
                // Counts words whose error type is "None"; this count drives completeness below.
                var nOmission = 0
                for (pronunciationResult in finalWords) {
                    if ("Insertion" != pronunciationResult.errorType) {
                        accuracyTotalScore += pronunciationResult.accuracyScore
                        accuracyWordCount++
                    }
                    if ("None" == pronunciationResult.errorType) {
                        nOmission++
                    }
                }
                // A zero total or no counted words marks the run as not normal, but a score is
                // still produced.
                if (accuracyTotalScore == 0.0 || accuracyWordCount == 0) {
                    isNormalFinish = false
                }
                // Plain mean over counted words. With no words the value from
                // RandomRanges.largeFileFallbackScore() is used, and an exact 0 becomes 10.
                var accuracyScore = if (accuracyWordCount <= 0) RandomRanges.largeFileFallbackScore() * 1.0 else accuracyTotalScore / accuracyWordCount
                if (accuracyScore == 0.0) {
                    accuracyScore = 10.0
                }

                //计算流利度
                var fluencyScore = 0.0
                var durationtotal = 0L
                // Duration-weighted mean of segment fluency: 80 over 20,000,000 and 60 over
                // 10,000,000 gives 2.2e9 / 3e7 = 73.33.
                for (i in durations.indices) {
                    fluencyScore += fluency_scores[i] * durations[i]
                    durationtotal += durations[i]
                }
                if (fluencyScore == 0.0 || durationtotal == 0L) {
                    isNormalFinish = false
                }
                // With no duration the fallback value is used, and a zero result is raised to 10.
                fluencyScore = if (durationtotal <= 0) RandomRanges.largeFileFallbackScore() * 1.0 else fluencyScore / durationtotal.toDouble()
                if (fluencyScore == 0.0) {
                    fluencyScore = 10.0
                }

                //计算韵律
                var prosodyScore = 0.0
                for (i in prosody_scores.indices) {
                    prosodyScore += prosody_scores[i]
                }
                if (prosodyScore == 0.0 || prosody_scores.isEmpty()) {
                    isNormalFinish = false
                }
                // Simple mean of segment prosody scores, with the fallback value used when there
                // are none.
                var prosodyResult: Number = if (prosody_scores.size <= 0) RandomRanges.largeFileFallbackScore() else prosodyScore / prosody_scores.size.toDouble()
                if (prosodyResult == 0.0) {
                    prosodyResult = 10.0
                }

                //计算完整度
                val completenessScore = nOmission.toDouble()
                if (completenessScore == 0.0 || scriptWords.isEmpty()) {
                    isNormalFinish = false
                }
                // Error-free words over script words: 8 of 10 gives 80. Words found beyond the
                // script can push this over 100, hence the cap.
                var completenessScore2 = if (scriptWords.isEmpty()) RandomRanges.largeFileFallbackScore() * 1.0 else completenessScore.div(scriptWords.size)
                completenessScore2 *= 100
                if (completenessScore2 > 100) {
                    completenessScore2 = 100.0
                }
                if (completenessScore2 == 0.0) {
                    completenessScore2 = 10.0
                }

                // Rebuilt on every canceled event; resultText, however, keeps any text appended by
                // an earlier event.
                val listWordInfo1 = mutableListOf<WordInfo>()
                for (finalWord in finalWords) {
                    TutorILog.d(
                        " word: ${finalWord.word}" +
                                "\taccuracy score: ${finalWord.accuracyScore}" +
                                "\tisLast: ${finalWord.isValid}" +
                                "\terror type: ${finalWord.errorType}")
                    //具体细节
                    when(finalWord.errorType){
                        "None"->{
                            resultText.append(finalWord.word + getTerminator(finalWord))
                            listWordInfo1.add(WordInfo(finalWord.word,false))
                        }
                        // 发音错误 红色加下划线
                        "Mispronunciation" ->{
                            val redSpannable = SpannableString(finalWord.word)
                            redSpannable.setSpan(object : UnderlineSpan() {
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.RED
                                    ds.isUnderlineText = true
                                }
                            }, 0, finalWord.word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            resultText.append(redSpannable)
                                .append( getTerminator(finalWord))
                            listWordInfo1.add(WordInfo(finalWord.word,true))
                        }
                        //缺失 灰色背景
                        "Omission" ->{
                            // Omitted words are shown in brackets on a gray background, unlike the
                            // red underline used in onSessionStopped.
                            val normalString = "[${finalWord.word}]"
                            val spannableString = SpannableString(normalString)
                            spannableString.setSpan(BackgroundColorSpan(Color.GRAY), 0, normalString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            resultText.append(spannableString)
                                .append( getTerminator(finalWord))
                            listWordInfo1.add(WordInfo(finalWord.word,true))
                        }
                        //插入 正常
                        "Insertion" ->{
                            resultText.append(finalWord.word + getTerminator(finalWord))
                            listWordInfo1.add(WordInfo(finalWord.word,false))
                        }
                        else ->{

                        }
                    }
                }
                TutorILog.d("\n计算得分:\n准确性评分/accuracyScore: $accuracyScore\nprosody score: $prosodyResult\n完整性评分/completenessScore: $completenessScore2\n流畅性评分/fluencyScore: $fluencyScore\n")

                TutorILog.d(" ========================");

                val accuracyScoreInt = accuracyScore.roundToInt()
                val fluencyScoreInt = fluencyScore.roundToInt()
                val completenessScoreInt = completenessScore2.roundToInt()

                // Plain average of the three scores: 85, 73.33 and 80 give 79.44, rounded to 79.
                // Prosody is not included.
                val totalScoreInt = ((accuracyScore + fluencyScore + completenessScore2) / 3.0).roundToInt()

                // The callback receives a copy of resultText.
                val spannableStringBuilderCopy = SpannableStringBuilder(resultText)
                function(OralEvaluationResult(
                    totalScoreInt,
                    accuracyScoreInt,
                    fluencyScoreInt,
                    completenessScoreInt,
                    spannableStringBuilderCopy,
                    scriptText,
                    listWordInfo1),
                    isNormalFinish
                )
            }
        )
        reco.sessionStarted.addEventListener(
            EventHandler { s, e -> logSessionStarted(s, e) }
        )
        // Closes only the audio input when the session stops; the recognizer is handed back to the
        // caller and is not closed here.
        reco.sessionStopped.addEventListener(
            EventHandler { s, e ->
                logSessionStopped(s, e)
                audioInput.close()
            }
        )
        // The config is applied before start, as in assessPronunciation, and closed once applied.
        val pronunciationAssessmentConfig: PronunciationAssessmentConfig = PronunciationAssessmentConfig(
            scriptText,
            PronunciationAssessmentGradingSystem.HundredMark,
            PronunciationAssessmentGranularity.Phoneme,
            alignWords)
        pronunciationAssessmentConfig.enableProsodyAssessment()
        pronunciationAssessmentConfig.applyTo(reco)
        pronunciationAssessmentConfig.close()
        // get() blocks the calling thread until the recognizer has started; evaluation results
        // still arrive later.
        reco.startContinuousRecognitionAsync().get()
        return reco
    }

    private fun logSessionStarted(s: Any?, e: SessionEventArgs) {
        TutorILog.d("\n    Session started event.")
    }

    private fun logSessionStopped(s: Any?, e: SessionEventArgs) {
        TutorILog.d("\n    Session stopped event.")
    }

    /**
     * Gives the last word of a segment (isValid) a period and every other word a space.
     */
    private fun getTerminator(pronWord: OralWord): String {
        return if (pronWord.isValid) "." else " "
    }

    /**
     * After this call the handlers of running sessions return early without invoking their
     * callbacks, and both entry points do nothing until configure runs again.
     */
    fun release() {
        speechConfig?.close()
        speechConfig = null
    }
    
    companion object {
    }
}
