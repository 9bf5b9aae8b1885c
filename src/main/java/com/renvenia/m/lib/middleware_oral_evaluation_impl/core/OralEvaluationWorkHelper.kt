/*
 * Scores spoken English against a script with the Azure Speech SDK's pronunciation assessment,
 * reading audio from a WAV file and passing a PronunciationResult and a success flag to a
 * callback. initialize stores the key, region and miscue setting and builds the SpeechConfig that
 * both start methods need. release closes it, which turns the scoring handlers of any run still in
 * flight into no-ops. Each start method builds a recognizer and per-run lists and holders, then
 * wires them into companion-object handlers that gather word scores for each recognized segment.
 * The file path finishes in its sessionStopped handler and the large-file path in its canceled
 * handler; each one aligns the words with the script, derives accuracy, fluency and completeness,
 * and builds text that marks errors.
 */
package com.renvenia.m.lib.middleware_oral_evaluation_impl.core

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.UnderlineSpan
import com.renvenia.m.lib.tutor_log_lib.TutorILog
import com.microsoft.cognitiveservices.speech.CancellationReason
import com.microsoft.cognitiveservices.speech.PronunciationAssessmentConfig
import com.microsoft.cognitiveservices.speech.PronunciationAssessmentGradingSystem
import com.microsoft.cognitiveservices.speech.PronunciationAssessmentGranularity
import com.microsoft.cognitiveservices.speech.PronunciationAssessmentResult
import com.microsoft.cognitiveservices.speech.PropertyId
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SessionEventArgs
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import dt.ApplicationScope
import dt.PronunciationFormatter
import os0.PronunciationResult
import os0.WordItem
import ps0.ScoreDefaults
import o70.LogPaths
import rs0.WordResult
import ts0.TutorLogInitializer.Companion.configure
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import java.io.StringReader
import java.util.Locale

/**
 * Keeps one SpeechConfig at a time. Each run's accumulators are locals captured by that run's
 * listeners, so concurrent runs share only the config and the settings fields.
 */
class OralEvaluationWorkHelper {
    /**
     * Null before initialize and after release; every scoring handler checks it first and returns
     * if it is null.
     */
    private var speechConfig: SpeechConfig? = null
    private var subscriptionKey = ""
    private var serviceRegion = ""
    /**
     * Passed into each PronunciationAssessmentConfig. In the large-file path it also decides
     * whether recognized words are aligned against the script.
     */
    private var enableMiscue = false

    /**
     * Can be called again to switch credentials; the previous config is closed before it is
     * replaced. Logging is set up on every call.
     */
    fun initialize(key: String, region: String, enableMiscue: Boolean) {
        this.subscriptionKey = key
        this.serviceRegion = region
        this.enableMiscue = enableMiscue
        TutorILog.configure(
            ApplicationScope.context(),
            LogPaths.logDirectory(ApplicationScope.context()),
            false,
        )
        // Closing the old config before building a new one releases its native resources instead
        // of dropping them.
        speechConfig?.close()
        speechConfig = SpeechConfig.fromSubscription(key, region)
    }

    /**
     * Returns at once and reports nothing directly: the callback runs later, on an SDK event
     * thread, from the sessionStopped handler. If the config is missing or either argument is
     * empty it returns silently, and the callback is never invoked.
     */
    fun startEvaluatePronunciationByFile(file: String, scriptText: String, function: (PronunciationResult, Boolean) -> Unit) {
        if (isConfigMissing()) return
        if (file.isEmpty() || scriptText.isEmpty()) return
        // Starts true, and the handlers only ever set it to false, so one failed check is enough
        // to mark the whole run unsuccessful.
        val succeeded = Ref.BooleanRef()
        succeeded.element = true
        val segmentCount = Ref.IntRef()
        val evaluatedText = SpannableStringBuilder("")
        val audioConfig = AudioConfig.fromWavFileInput(file)
        // The recognition language is fixed to en-US, whatever the script contains.
        val recognizer = SpeechRecognizer(speechConfig, "en-US", audioConfig)
        // Scores on a 0–100 scale at phoneme granularity. The miscue flag controls whether the
        // service labels words as omitted or inserted.
        val config = PronunciationAssessmentConfig(
            scriptText,
            PronunciationAssessmentGradingSystem.HundredMark,
            PronunciationAssessmentGranularity.Phoneme,
            enableMiscue
        )
        config.enableProsodyAssessment()
        // Applied before the recognizer starts at the end of this method; the config object is
        // closed straight after.
        config.applyTo(recognizer)
        config.close()
        // pronWordsList and wordScoreList grow in step, one entry each per non-omitted word, so an
        // index into one addresses the same word in the other. The alignment in
        // onFileSessionStopped relies on this.
        val pronWordsList: MutableList<String> = ArrayList<String>()
        val wordScoreList: MutableList<WordResult> = ArrayList<WordResult>()
        // Gets one entry per segment: that segment's word count, with omitted words included.
        val recognizedWordsNum: MutableList<Int> = ArrayList<Int>()

        // Arrays act as mutable cells shared with the listeners. offsets[0] is filled at stop time
        // with the first scored word's offset. offsets[1] is overwritten for each word with that
        // word's end plus 10.
        val offsets = longArrayOf(0, 0)
        // totalDurations[0] sums the durations of all scored words. totalDurations[1] sums, for
        // words with errorType None only, each duration plus 10.
        val totalDurations = longArrayOf(0, 0)
        val totalAccuracyScore = doubleArrayOf(0.0)

        // Filled only in onFileSessionStopped; they are kept as holders so that handler can write
        // them.
        val accuracyScore = Ref.DoubleRef()
        val fluencyScore = Ref.DoubleRef()
        val completenessScore = Ref.DoubleRef()
        val wordItems = ArrayList<WordItem>()

        // Fires once per recognized segment, so long recordings add to the shared lists several
        // times before the session stops.
        recognizer.recognized.addEventListener { sender: Any?, e: SpeechRecognitionEventArgs ->
            onFileRecognized(
                this,
                segmentCount,
                recognizedWordsNum,
                wordScoreList,
                pronWordsList,
                totalAccuracyScore,
                totalDurations,
                offsets,
                sender,
                e,
            )
        }
        // Scoring and the callback run first, while the recognizer is still open. Only afterwards
        // is the cleanup thread started.
        recognizer.sessionStopped.addEventListener { sender: Any?, e: SessionEventArgs ->
            onFileSessionStopped(
                this, recognizer, totalAccuracyScore, totalDurations, succeeded, accuracyScore,
                pronWordsList, offsets, wordScoreList, fluencyScore, scriptText, completenessScore, evaluatedText,
                wordItems, function, sender, e
            )
            // Native resources are freed off the event thread once recognition has stopped.
            Thread {
                // runCatching lets the recognizer and audio config still be closed if stopping
                // throws.
                runCatching { recognizer.stopContinuousRecognitionAsync().get() }
                recognizer.close()
                audioConfig.close()
            }.start()
        }

        // Not awaited: this method returns before any audio has been processed.
        recognizer.startContinuousRecognitionAsync()
    }

    /**
     * Blocks until recognition has started, then returns the recognizer; the result arrives later
     * through the canceled handler. Returns null without invoking the callback if the config is
     * missing or either argument is empty. This method closes only the audio config, and only when
     * the session stops.
     */
    fun startEvaluatePronunciationByLargeFile(file: String, scriptText: String, function: (PronunciationResult, Boolean) -> Unit): SpeechRecognizer? {
        TutorILog.d("startPronunciationByLargeFile--->file==${file} scriptText=${scriptText}")
        if (isConfigMissing()) return null
        if (file.isEmpty() || scriptText.isEmpty()) return null
        val succeeded = Ref.BooleanRef()
        succeeded.element = true
        val segmentCount = Ref.IntRef()
        val evaluatedText = SpannableStringBuilder("")
        val audioConfig = AudioConfig.fromWavFileInput(file)
        val recognizer = SpeechRecognizer(speechConfig, "en-US", audioConfig)


        // Both lists get one entry per word in each segment's NBest Words, omitted words included,
        // so indexes into them match.
        val pronWordsList: MutableList<String> = ArrayList<String>()
        val wordScoreList: MutableList<WordResult> = ArrayList<WordResult>()


        // Overall Score
        val wordScoreList2 = Ref.ObjectRef<MutableList<WordResult>>()
        wordScoreList2.element = ArrayList()
        // One fluency and one prosody score per recognized segment. durationList gets one entry
        // per NBest entry: the sum of that entry's raw word durations.
        val fluencyScoreList: MutableList<Double> = ArrayList<Double>()
        val prosodyScoreList: MutableList<Double> = ArrayList<Double>()

        val durationList: MutableList<Long> = ArrayList<Long>()


        recognizer.recognized.addEventListener { sender: Any?, e: SpeechRecognitionEventArgs ->
            onLargeFileRecognized(
                this,
                segmentCount,
                fluencyScoreList,
                prosodyScoreList,
                pronWordsList,
                wordScoreList,
                durationList,
                sender,
                e,
            )
        }

        // The canceled event is where this path computes and delivers its result, whatever the
        // cancellation reason.
        recognizer.canceled.addEventListener { sender: Any?, e: SpeechRecognitionCanceledEventArgs ->
            onLargeFileCanceled(
                this, recognizer, scriptText, pronWordsList, wordScoreList2, wordScoreList, succeeded, durationList,
                fluencyScoreList, prosodyScoreList, evaluatedText, function, sender, e
            )
        }

        recognizer.sessionStarted.addEventListener { sender: Any?, e: SessionEventArgs -> onSessionStarted(sender, e) }
        // Only releases the audio input; this path does no scoring on session stop.
        recognizer.sessionStopped.addEventListener { sender: Any?, e: SessionEventArgs ->
            onSessionStopped(sender, e)
            audioConfig.close()
        }
        // 对指定文件进行评测
        val config = PronunciationAssessmentConfig(
            scriptText,
            PronunciationAssessmentGradingSystem.HundredMark,
            PronunciationAssessmentGranularity.Phoneme,
            enableMiscue
        )

        config.enableProsodyAssessment()
        config.applyTo(recognizer)
        config.close()

        // get() blocks the calling thread until the start request has completed.
        recognizer.startContinuousRecognitionAsync().get()

        return recognizer
    }

    /**
     * Runs that are still in flight return early at their null checks, so their callbacks never
     * fire. The key and region are kept, but isConfigMissing stays true until initialize is called
     * again.
     */
    fun release() {
        speechConfig?.close()
        speechConfig = null
    }

    /**
     * Gives a period after a word flagged as last and a space otherwise. For example, a segment
     * [hello, world] with world last renders as "hello world.".
     */
    private fun trailingSeparator(word: WordResult): String {
        return if (word.isLast) "." else " "
    }

    /**
     * True when either setting string is empty or no config exists, which makes both start methods
     * return without a callback.
     */
    private fun isConfigMissing(): Boolean {
        return subscriptionKey.isEmpty() || serviceRegion.isEmpty() || speechConfig == null
    }

    companion object {
        /*
     * Pronunciation assessment continuously from a file
     */
        private fun onFileRecognized(
            helper: OralEvaluationWorkHelper,
            segmentCount: Ref.IntRef,
            recognizedWordsNum: MutableList<Int>,
            wordScoreList: MutableList<WordResult>,
            pronWordsList: MutableList<String>,
            totalAccuracyScore: DoubleArray,
            totalDurations: LongArray,
            offsets: LongArray,
            sender: Any?,
            evt: SpeechRecognitionEventArgs,
        ) {
            // Results whose reason is not RecognizedSpeech, such as NoMatch, add nothing.
            TutorILog.d("Final result speechConfig == null: ${helper.speechConfig == null}")
            if (helper.speechConfig == null) return
            if (evt.result.reason != ResultReason.RecognizedSpeech) return
            TutorILog.d("Final result received: " + evt.result.text)
            val pronResult = PronunciationAssessmentResult.fromResult(evt.result)
            // Segment numbers start at 1 and are used only in the log text.
            segmentCount.element++
            val resultText = ("分段打分(第" + segmentCount.element + "段):\n"
                    + "总分/pronunciationScore: " + pronResult.pronunciationScore + "\n"
                    + "准确性评分/accuracyScore: " + pronResult.accuracyScore + "\n"
                    + "完整性评分/completenessScore: " + pronResult.completenessScore + "\n"
                    + "Pronunciation score: " + pronResult.pronunciationScore + "\n"
                    + "韵律评分/prosodyScore: " + pronResult.prosodyScore + "\n" +
                    "词汇用法的熟练程度评分/vocabularyScore: " + pronResult.contentAssessmentResult?.vocabularyScore + "\n" +
                    "语法和句子模式的正确性评分/grammarScore: " + pronResult.contentAssessmentResult?.grammarScore + "\n" +
                    "主题的理解和参与程度评分/topicScore: " + pronResult.contentAssessmentResult?.topicScore + "\n" +
                    "流畅性评分/fluencyScore: " + pronResult.fluencyScore + "\n").toString()

            TutorILog.d(resultText)

            // Get the JSON representation of the result
            val jString = evt.result.properties
                .getProperty(PropertyId.SpeechServiceResponse_JsonResult)
            TutorILog.d("返回结果 jString: $jString")
            recognizedWordsNum.add(pronResult.words.size)

            // idx counts every word, omitted ones included, so isLast is measured against the full
            // word count. With [a, b, c(Omission)], b has idx 1 rather than 2, so no kept word in
            // that segment is last and no period follows it.
            var idx = 0
            for (word in pronResult.words) {
                // Words the service reports as Omission carry no timing of their own, so they are
                // kept out of both lists and out of the sums.
                if (word.errorType == "Omission") {
                    idx++
                    continue
                }
                // Duration and offset are divided by 10000 before storage; all the fluency
                // arithmetic uses these scaled values.
                val thisWord = WordResult(
                    word.word, word.errorType,
                    word.accuracyScore, word.duration / 10000, word.offset / 10000, idx == pronResult.words.size - 1
                )
                wordScoreList.add(thisWord)
                idx++
                pronWordsList.add(thisWord.word)
                // calculate weighted accuracy score
                totalAccuracyScore[0] += (thisWord.duration * thisWord.accuracyScore).toDouble()
                totalDurations[0] += thisWord.duration
                if (thisWord.errorType == "None") {
                    // Only words with errorType None count as fluent speaking time, each padded by
                    // 10.
                    totalDurations[1] += thisWord.duration + 10
                }
                // Across segments this keeps the end of the most recent word, so at stop time it
                // marks the end of all scored speech.
                offsets[1] = thisWord.offset + thisWord.duration + 10
            }
            TutorILog.d("pronWords: ${wordScoreList.joinToString(",")}")
            TutorILog.d("recognizedWords: ${pronWordsList.joinToString(",")}")
            TutorILog.d("totalAccuracyScore: ${totalAccuracyScore.joinToString(",")}")
            TutorILog.d("totalDurations: ${totalDurations.joinToString(",")}")
            TutorILog.d("offsets: ${offsets.joinToString(",")}")
        }

        /**
         * 获取单个文件评测最终结果
         */
        private fun onFileSessionStopped(
            helper: OralEvaluationWorkHelper,
            recognizer: SpeechRecognizer,
            totalAccuracyScore: DoubleArray,
            totalDurations: LongArray,
            succeeded: Ref.BooleanRef,
            accuracyScore: Ref.DoubleRef,
            pronWordsList: MutableList<String>,
            offsets: LongArray,
            wordScoreList: MutableList<WordResult>,
            fluencyScore: Ref.DoubleRef,
            script: String,
            completenessScore: Ref.DoubleRef,
            evaluatedText: SpannableStringBuilder,
            wordItems: ArrayList<WordItem>,
            callback: (PronunciationResult, Boolean) -> Unit,
            sender: Any?,
            evt: SessionEventArgs,
        ) {
            TutorILog.d(" 微软SDK 执行结束 Session stopped.  speechConfig == null ${helper.speechConfig == null}")
            // If the helper has been released by now, no cleanup of scores is done and the
            // callback is skipped.
            if (helper.speechConfig == null) return
            // Requests the stop without waiting for it; the cleanup thread started by the listener
            // waits on it later.
            recognizer.stopContinuousRecognitionAsync()
            // A zero sum marks the run as failed, but scoring still continues with fallback values
            // so the callback always gets a result.
            if (totalAccuracyScore[0] == 0.0 || totalDurations[0] == 0L) {
                succeeded.element = false
            }
            // Duration-weighted mean. For example, (20×90 + 10×60) / 30 = 80. With no duration at
            // all, the ScoreDefaults value is used instead.
            accuracyScore.element = if (totalDurations[0] > 0) totalAccuracyScore[0] / totalDurations[0]
            else ScoreDefaults.defaultScore() * 1.0
            // A computed zero is reported as 10, here and for fluency and completeness.
            accuracyScore.element = if (accuracyScore.element == 0.0) 10.0 else accuracyScore.element
            // pronWordsList being non-empty means wordScoreList is too, because both get one entry
            // per kept word, so first() cannot fail here.
            if (pronWordsList.size > 0) {
                // Fluency is correct-word time over the span of scored speech. For example, first
                // offset 100, offsets[1] at 500 and correct time 300 give 300 / 400 × 100 = 75.
                offsets[0] = wordScoreList.first().offset
                // The last word's offset and duration as the audio duration
                fluencyScore.element =
                    if (offsets[1] - offsets[0] > 0) totalDurations[1] / (offsets[1] - offsets[0]).toDouble() * 100
                    else ScoreDefaults.defaultScore() * 1.0
            } else {
                succeeded.element = false
            }
            // Capped at 100 because the +10 padding per word can push the ratio over the span.
            if (fluencyScore.element > 100) {
                fluencyScore.element = 100.0
            }
            fluencyScore.element = if (fluencyScore.element == 0.0) 10.0 else fluencyScore.element

            // Splitting is on runs of whitespace. Lowercasing uses the default locale.
            val scorableWords = script.lowercase(Locale.getDefault()).trim().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Strip leading and trailing punctuation from each script word
            run {
                var i = 0
                while (i < scorableWords.size) {
                    // Strips runs of punctuation only at each end. For example, "hello," becomes
                    // "hello" and "don't!" becomes "don't". A token made only of punctuation
                    // becomes an empty string but still counts in the array size.
                    scorableWords[i] = scorableWords[i].replace("^\\p{Punct}+|\\p{Punct}+$".toRegex(), "")
                    i++
                }
            }

            val patch = jv0.a_2.b(listOf(*scorableWords), pronWordsList, true)
            val finalWords = ArrayList<WordResult>()
            // i is the current position in wordScoreList, which stays aligned with pronWordsList.
            var i = 0
            // Counts the recognized words that match the script; it is the numerator of
            // completeness.
            val matchedCount = intArrayOf(0)
            // EQUAL deltas copy scored words in order. DELETE adds each of the delta's strings as
            // an unscored Omission, INSERT relabels recognized words as Insertion, and CHANGE does
            // both, omissions first.
            for (delta in patch.f()) {
                if (delta.c() == com.github.difflib.patch.DeltaType.EQUAL) {
                    for (j in i..<i + delta.a().c()) {
                        finalWords.add(wordScoreList[j])
                    }
                    i += delta.b().c()
                    matchedCount[0] += delta.b().c()
                }
                if (delta.c() == com.github.difflib.patch.DeltaType.DELETE || delta.c() == com.github.difflib.patch.DeltaType.CHANGE) {
                    for (sourceString in delta.a().a()) {
                        finalWords.add(WordResult(sourceString, "Omission"))
                    }
                }
                if (delta.c() == com.github.difflib.patch.DeltaType.INSERT || delta.c() == com.github.difflib.patch.DeltaType.CHANGE) {
                    for (k in i..<i + delta.b().c()) {
                        val word = wordScoreList[k]
                        // Mutates the WordResult already stored in wordScoreList; it does not make
                        // a copy.
                        word.errorType = "Insertion"
                        finalWords.add(word)
                    }
                    i += delta.b().c()
                }
            }

            // Fails the run when nothing matched or the script had no words.
            if (matchedCount[0] == 0 || scorableWords.isEmpty()) {
                succeeded.element = false
            }
            // Matched words over script words, times 100. For example, 3 of 4 gives 75. No upper
            // clamp is applied on this path.
            completenessScore.element =
                (if (scorableWords.isNotEmpty()) matchedCount[0] / scorableWords.size.toDouble()
                else ScoreDefaults.defaultScore() * 1.0) * 100
            completenessScore.element = if (completenessScore.element == 0.0) 10.0 else completenessScore.element

            TutorILog.d(
                "\n" +
                        "计算得分:\n" +
                        "准确性评分/accuracyScore: " + accuracyScore.element + "\n" +
                        "完整性评分/completenessScore: " + completenessScore.element + "\n" +
                        "流畅性评分/fluencyScore: " + fluencyScore.element + "\n"
            )
            TutorILog.d("具体细节:\n")
            // Builds the display text and word items in alignment order. A word whose errorType is
            // not one of the four handled labels adds nothing to either.
            for (word in finalWords) {
                TutorILog.d("finalWords: word: ${word.word}\taccuracy score: ${word.accuracyScore}\terror type: ${word.errorType}")
                when (word.errorType) {
                    "None" -> {

                        evaluatedText.append(word.word + helper.trailingSeparator(word))
                        wordItems.add(WordItem(word = word.word, isError = false))
                    }
                    "Omission" -> {
                        // Only the word itself carries the span; the separator is appended after
                        // it without styling.
                        val textSpan = SpannableString(word.word)

                        // 设置红色下划线
                        textSpan.setSpan(
                            object : UnderlineSpan() {
                                // Setting the paint color makes the word's text red as well as
                                // drawing the underline.
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.RED
                                    ds.isUnderlineText = true
                                }
                            },
                            0,
                            word.word.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // 追加带下划线的文本到 SpannableStringBuilder
                        evaluatedText
                            .append(textSpan)
                            .append(helper.trailingSeparator(word))
                        // Omitted and mispronounced words are the only ones flagged as errors in
                        // wordItems.
                        wordItems.add(WordItem(word = word.word, isError = true))

                    }
                    "Mispronunciation" -> {
                        val textSpan = SpannableString(word.word)

                        // 设置红色下划线
                        textSpan.setSpan(
                            object : UnderlineSpan() {
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.RED
                                    ds.isUnderlineText = true
                                }
                            },
                            0,
                            word.word.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // 追加带下划线的文本到 SpannableStringBuilder
                        evaluatedText
                            .append(textSpan)
                            .append(helper.trailingSeparator(word))
                        wordItems.add(WordItem(word = word.word, isError = true))
                    }
                    "Insertion" -> {
                        // Extra spoken words are shown plain and are not flagged as errors.
                        evaluatedText.append(word.word + helper.trailingSeparator(word))
                        wordItems.add(WordItem(word = word.word, isError = false))
                    }
                }
            }

            TutorILog.d(" ========================accuracyScore=${accuracyScore.element}  accuracyScore * 0.5=${accuracyScore.element * 0.5}")
            TutorILog.d(" ========================fluencyScore=${fluencyScore.element}  fluencyScore * 0.5=${fluencyScore.element * 0.5}")
            TutorILog.d(" ========================completenessScore=${completenessScore.element}  completenessScore * 0.5=${completenessScore.element * 0.5}")

            // Accuracy is weighted half, and fluency and completeness a quarter each. For example,
            // 80, 75 and 75 give 40 + 18.75 + 18.75 = 77.5.
            val totalScore = accuracyScore.element * 0.5 + fluencyScore.element * 0.25 + completenessScore.element * 0.25
            TutorILog.d(" ========================totalScore1=$totalScore")
            // roundToInt rounds halves upward, so 77.5 is reported as 78.
            val totalScoreInt = totalScore.roundToInt()
            val accuracyScoreInt = accuracyScore.element.roundToInt()
            val fluencyScoreInt = fluencyScore.element.roundToInt()
            val completenessScoreInt = completenessScore.element.roundToInt()
            // The callback gets a new builder made from evaluatedText, together with the raw
            // script and the word items.
            callback.invoke(
                PronunciationResult(
                    pronunciationScore = totalScoreInt,
                    accuracyScore = accuracyScoreInt,
                    fluencyScore = fluencyScoreInt,
                    completenessScore = completenessScoreInt,
                    evaluatedText = SpannableStringBuilder(evaluatedText),
                    standardText = script,
                    wordItems = wordItems
                ),
                succeeded.element
            )
        }

        /*
     * Pronunciation assessment continuously from a large file without timestamps
     */
        private fun onLargeFileRecognized(
            helper: OralEvaluationWorkHelper,
            segmentCount: Ref.IntRef,
            fluencyScoreList: MutableList<Double>,
            prosodyScoreList: MutableList<Double>,
            pronWordsList: MutableList<String>,
            wordScoreList: MutableList<WordResult>,
            durationList: MutableList<Long>,
            sender: Any?,
            evt: SpeechRecognitionEventArgs,
        ) {
            TutorILog.d("ContinuousFile--->recognized=--->e.result.reason=${evt.result.reason} speechConfig == null ${helper.speechConfig == null}")
            // Nothing is recorded once the helper has been released.
            if (helper.speechConfig == null) return
            // Only RecognizedSpeech results are scored; NoMatch is only logged.
            if (evt.result.reason
                == ResultReason.RecognizedSpeech
            ) {
                segmentCount.element++
                val pronResult = PronunciationAssessmentResult.fromResult(evt.result)
                TutorILog.d("ContinuousFile--->recognized=--->pronResult=${PronunciationFormatter.format(pronResult)}}")
                val resultText = ("分段结果(第" + segmentCount.element + "段):\n" +
                        "Text==" + evt.result.text + "\n" +
                        "准确性评分/accuracyScore: " + pronResult.accuracyScore + "\n" +
                        "完整性评分/completenessScore: " + pronResult.completenessScore + "\n" +
                        "韵律评分/prosodyScore: " + pronResult.prosodyScore + "\n" +
                        "Pronunciation score: " + pronResult.pronunciationScore + "\n" +
                        "词汇用法的熟练程度评分/vocabularyScore: " + pronResult.contentAssessmentResult?.vocabularyScore + "\n" +
                        "语法和句子模式的正确性评分/grammarScore: " + pronResult.contentAssessmentResult?.grammarScore + "\n" +
                        "主题的理解和参与程度评分/topicScore: " + pronResult.contentAssessmentResult?.topicScore + "\n" +
                        "流畅性评分/fluencyScore: " + pronResult.fluencyScore + "\n").toString()
                TutorILog.d(resultText)

                // One fluency and one prosody score per segment; the canceled handler combines
                // them.
                fluencyScoreList.add(pronResult.fluencyScore)
                prosodyScoreList.add(pronResult.prosodyScore)
                // Get the JSON representation of the result
                val jString = evt.result.properties
                    .getProperty(PropertyId.SpeechServiceResponse_JsonResult)
                TutorILog.d("ContinuousFile--->jString==$jString")

                // The service's JSON result for this segment is read as a single object, and the
                // reader is closed straight after.
                val jsonReader = re1.a_2.a(StringReader(jString))
                val jsonObject = jsonReader.readObject()
                jsonReader.close()

                val nBest = jsonObject.b("NBest")
                for (n in 0..<nBest.size) {
                    val words = nBest.w(n).b("Words")
                    // Sums raw Duration values from the JSON, unlike the file path, which divides
                    // by 10000.
                    var totalDuration: Long = 0
                    for (i in 0..<words.size) {
                        val wordsJson = words.w(i)
                        val word = wordsJson.getString("Word")
                        // Every word goes into both lists, including those the service labels
                        // Omission, so this path keeps their indexes aligned without skipping any.
                        pronWordsList.add(word)
                        totalDuration += wordsJson.g("Duration").longValue()
                        val pronunciationAssessment = wordsJson.h("PronunciationAssessment")

                        // Timing fields are left at 0 and isLast is false, so each of these words
                        // is followed by a space, never a period.
                        val wordResult = WordResult(
                            word = wordsJson.getString("Word"),
                            errorType = pronunciationAssessment.getString("ErrorType"),
                            accuracyScore = pronunciationAssessment.g("AccuracyScore").doubleValue(),
                            duration = 0,
                            offset = 0,
                            isLast = false
                        )
                        wordScoreList.add(wordResult)
                    }
                    durationList.add(element = totalDuration)//每个分段的耗时
                }
            } else if (evt.result.reason == ResultReason.NoMatch) {
                TutorILog.d("NOMATCH: Speech could not be recognized.")
            }
        }

        private fun onLargeFileCanceled(
            helper: OralEvaluationWorkHelper,
            recognizer: SpeechRecognizer,
            script: String,
            pronWordsList: MutableList<String>,
            wordScoreList2: Ref.ObjectRef<MutableList<WordResult>>,
            wordScoreList: MutableList<WordResult>,
            succeeded: Ref.BooleanRef,
            durationList: MutableList<Long>,
            fluencyScoreList: MutableList<Double>,
            prosodyScoreList: MutableList<Double>,
            evaluatedText: SpannableStringBuilder,
            callback: (PronunciationResult, Boolean) -> Unit,
            sender: Any?,
            evt: SpeechRecognitionCanceledEventArgs,
        ) {
            TutorILog.d("CANCELED: Reason==${evt.reason} speechConfig == null ${helper.speechConfig == null}")
            // If the helper has been released, the run ends here without a result or a callback.
            if (helper.speechConfig == null) return
            // Error details are only logged; scoring then runs on whatever has been gathered so
            // far.
            if (evt.reason == CancellationReason.Error) {
                TutorILog.d("CANCELED: ErrorCode=" + evt.errorCode)
                TutorILog.d("CANCELED: ErrorDetails=" + evt.errorDetails)
                TutorILog.d("CANCELED: Did you update the subscription info?")
            }

            // Requests recognition to stop, then the accumulated lists are read.
            recognizer.stopContinuousRecognitionAsync()


            // Same tokenising and punctuation stripping as the file path, so both paths count
            // script words the same way.
            val scorableWords = script.lowercase(Locale.getDefault()).trim().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Strip leading and trailing punctuation from each script word
            run {
                var i = 0
                while (i < scorableWords.size) {
                    scorableWords[i] = scorableWords[i].replace("^\\p{Punct}+|\\p{Punct}+$".toRegex(), "")
                    i++
                }
            }
            // With miscue on, the recognized words are aligned against the script using the same
            // delta walk as the file path. With it off, the service's own word list and error
            // labels are used as they are.
            if (helper.enableMiscue) {
                val patch = jv0.a_2.b(listOf(*scorableWords), pronWordsList, true)
                var i = 0
                for (delta in patch.f()) {
                    if (delta.c() == com.github.difflib.patch.DeltaType.EQUAL) {
                        for (j in i..<i + delta.a().c()) {
                            wordScoreList2.element!!.add(wordScoreList[j])
                        }
                        i += delta.b().c()
                    }
                    if (delta.c() == com.github.difflib.patch.DeltaType.DELETE || delta.c() == com.github.difflib.patch.DeltaType.CHANGE) {
                        for (sourceString in delta.a().a()) {
                            wordScoreList2.element!!.add(WordResult(word = sourceString, errorType = "Omission"))
                        }
                    }
                    if (delta.c() == com.github.difflib.patch.DeltaType.INSERT || delta.c() == com.github.difflib.patch.DeltaType.CHANGE) {
                        for (k in i..<i + delta.b().c()) {
                            val word = wordScoreList[k]
                            word.errorType = "Insertion"
                            wordScoreList2.element!!.add(word)
                        }
                        i += delta.b().c()
                    }
                }
            } else {
                // Shares the very same list object, so nothing is copied.
                wordScoreList2.element = wordScoreList
            }
            var wordCount = 0
            var matchedWordCount = 0
            var curTotalAccuracyScore = 0.0
            // Accuracy averages every word except insertions. Completeness counts only words
            // labelled None.
            for (word in wordScoreList2.element!!) {
                if ("Insertion" != word.errorType) {
                    curTotalAccuracyScore += word.accuracyScore
                    wordCount++
                }
                if ("None" == word.errorType) {
                    matchedWordCount++
                }
            }
            if (curTotalAccuracyScore == 0.0 || wordCount == 0) {
                succeeded.element = false
            }
            // A plain mean, not weighted by duration. For example, 90, 80 and 70 give 80.
            var accuracyScore = if (wordCount > 0) curTotalAccuracyScore / wordCount else ScoreDefaults.fallbackScore() * 1.0
            if (accuracyScore == 0.0) {
                accuracyScore = 10.0
            }

            var totalFluencyScore = 0.0
            var totalFluencyDuration: Long = 0
            var idx = 0
            // Weights each segment's fluency by its summed duration, indexing fluencyScoreList by
            // the positions in durationList. For example, 80 over 3000 and 60 over 1000 give
            // 300000 / 4000 = 75.
            while (idx < durationList.size) {
                totalFluencyScore += fluencyScoreList[idx] * durationList[idx]
                totalFluencyDuration += durationList[idx]
                idx++
            }

            if (totalFluencyScore == 0.0 || totalFluencyDuration == 0L) {
                succeeded.element = false
            }

            var fluencyScore = if (totalFluencyDuration > 0) totalFluencyScore / totalFluencyDuration else ScoreDefaults.fallbackScore() * 1.0
            if (fluencyScore == 0.0) {
                fluencyScore = 10.0
            }
            val wordItems = ArrayList<WordItem>()

            var totalProsodyScore = 0.0
            idx = 0
            // Prosody is averaged per segment. It can fail the run and it appears in the log, but
            // it is not part of the total.
            while (idx < prosodyScoreList.size) {
                totalProsodyScore += prosodyScoreList[idx]
                idx++
            }
            if (totalProsodyScore == 0.0 || prosodyScoreList.isEmpty()) {
                succeeded.element = false
            }
            var prosodyScore = if (prosodyScoreList.size > 0) totalProsodyScore / prosodyScoreList.size else ScoreDefaults.fallbackScore()
            if (prosodyScore == 0.0) {
                prosodyScore = 10.0
            }

            // Without alignment, the count of None words can exceed the number of script words,
            // and the cap at 100 bounds that case. For example, 5 matched against 4 script words
            // would give 125 and is capped to 100.
            var completenessScore = (if (scorableWords.isNotEmpty()) matchedWordCount.toDouble() / scorableWords.size else ScoreDefaults.fallbackScore() * 1.0) * 100
            if (completenessScore > 100) {
                completenessScore = 100.0
            }
            if (matchedWordCount == 0 || scorableWords.isEmpty()) {
                succeeded.element = false
            }
            if (completenessScore == 0.0) {
                completenessScore = 10.0
            }


            for (word in wordScoreList2.element!!) {
                TutorILog.d(" word: ${word.word}\taccuracy score: ${word.accuracyScore}\tisLast: ${word.isLast}\terror type: ${word.errorType}")
                when (word.errorType) {
                    "None" -> {
                        evaluatedText.append(word.word + helper.trailingSeparator(word))
                        wordItems.add(WordItem(word = word.word, isError = false))
                    }
                    "Omission" -> {
                        // On this path omitted words are shown in square brackets on a gray
                        // background, not underlined.
                        val textSpan = SpannableString("[" + word.word + "]")

                        // The span covers the brackets as well as the word.
                        textSpan.setSpan(BackgroundColorSpan(Color.GRAY), 0, "[${word.word}]".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // 追加带灰色背景格式的文本
                        evaluatedText
                            .append(textSpan)
                            .append(helper.trailingSeparator(word))
                        wordItems.add(WordItem(word = word.word, isError = true))
                    }
                    "Mispronunciation" -> {
                        val textSpan = SpannableString(word.word)

                        // 设置红色下划线
                        textSpan.setSpan(
                            object : UnderlineSpan() {
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.RED
                                    ds.isUnderlineText = true
                                }
                            },
                            0,
                            word.word.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // 追加带下划线的文本
                        evaluatedText
                            .append(textSpan)
                            .append(helper.trailingSeparator(word))
                        wordItems.add(WordItem(word = word.word, isError = true))
                    }
                    "Insertion" -> {
                        evaluatedText.append(word.word + helper.trailingSeparator(word))
                        wordItems.add(WordItem(word = word.word, isError = false))
                    }
                }
            }
            TutorILog.d(
                "\n" +
                        "计算得分:\n" +
                        "准确性评分/accuracyScore: " + accuracyScore + "\n" +
                        "prosody score: " + prosodyScore + "\n" +
                        "完整性评分/completenessScore: " + completenessScore + "\n" +
                        "流畅性评分/fluencyScore: " + fluencyScore + "\n"
            )
            TutorILog.d(" ========================")
            // A plain average of the three scores. For example, 80, 75 and 100 give 85.
            val totalScore = (accuracyScore + fluencyScore + completenessScore) / 3
            val totalScoreInt = totalScore.roundToInt()
            val accuracyScoreInt = accuracyScore.roundToInt()
            val fluencyScoreInt = fluencyScore.roundToInt()
            val completenessScoreInt = completenessScore.roundToInt()
            // Delivered once per canceled event, with a copy of the styled text.
            callback.invoke(
                PronunciationResult(
                    pronunciationScore = totalScoreInt,
                    accuracyScore = accuracyScoreInt,
                    fluencyScore = fluencyScoreInt,
                    completenessScore = completenessScoreInt,
                    evaluatedText = SpannableStringBuilder(evaluatedText),
                    standardText = script,
                    wordItems = wordItems
                ),
                succeeded.element
            )
        }

        /**
         * Only logs. It is attached only to large-file runs.
         */
        private fun onSessionStarted(sender: Any?, e: SessionEventArgs) {
            TutorILog.d("\n    Session started event.")
        }

        /**
         * Only logs; the listener that calls it also closes the audio config.
         */
        private fun onSessionStopped(sender: Any?, e: SessionEventArgs) {
            TutorILog.d("\n    Session stopped event.")
        }
    }
}
